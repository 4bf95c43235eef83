/*
 * Binds a comment row that adds a badge icon and a nested list of sub-comments on top of the
 * shared comment binding in the parent holder, and opens the comment detail screen from the reply
 * button or the sub-comment area. The parent's provideView must run first, because it binds the
 * common parts and stores the sub-comment container in subCommentLayout. A tap on that container
 * is routed by the parent's onClick to onViewAllClick, and a tap on the reply button goes to
 * onReplyClick. Both are overridden here to log a stat and then navigate, with only the reply path
 * asking for the reply detail view.
 */
package com.DraleRel.detail.cell;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.comment.view.CommentGotoNextLevelView;
import com.DraleRel.detail.bean.CommentBaseBean;
import com.DraleRel.detail.bean.CommentItem;
import com.DraleRel.detail.view.SubCommentLayout;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommentItemViewHolder extends CommentViewHolder {


    public CommentItemViewHolder(View rootView, BaseCommentProvider listener) {
        super(rootView, listener);
    }

    @Override
    public View provideView(View view, ListItem item) {
      // Runs first so subCommentLayout is looked up and the shared fields are bound before this
      // method reads them.
      super.provideView(view, item);
      CommentItem cmtItem = (CommentItem)item;

      SimpleDraweeView icon = view.findViewById(R.id.greate_icon);
      if(icon != null){
          boolean isGreateComment = cmtItem.isGreateComment();
          int visibility;
          if(isGreateComment){
              ImageLoader.load(icon, cmtItem.getGreateIcon());
              visibility = View.VISIBLE;
          }else{
              // Non-badge rows still get a load call with an empty URL before being hidden, so a
              // recycled view does not keep the previous row's badge request.
              ImageLoader.load(icon, "");
              visibility = View.GONE;
          }
          icon.setVisibility(visibility);
      }


      if(subCommentLayout != null){
          // Clearing first keeps a recycled row from stacking its old sub-comment views under the
          // new ones.
          subCommentLayout.removeAllViews();
          if(!cmtItem.hasSubComemnts()){
              subCommentLayout.setVisibility(View.GONE);
          }else{
              addSubComments(subCommentLayout, cmtItem);
              subCommentLayout.setVisibility(View.VISIBLE);
          }
          // The whole container is clickable, and the parent's onClick maps it to onViewAllClick.
          subCommentLayout.setOnClickListener(this);
      }

        return view;
    }

    private void addSubComments(LinearLayout container, CommentItem parent) {
        if (container == null && parent == null) {
            return;
        }

        // One LayoutParams instance with a 5dp bottom margin is used for every sub-comment view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = ScreenUtils.dpToPx(5.0F);
        params.setMargins(0, 0, 0, margin);

        Context context = container.getContext();
        // Each loaded child comment becomes one SubCommentLayout, kept in the same order as
        // child_comment_data.
        for (CommentBaseBean content : parent.child_comment_data) {
            SubCommentLayout mLayout = SubCommentLayout.create(context);
            mLayout.bindComment(content);
            container.addView(mLayout, params);
        }

        // add view to goto next level
        int subcommentNum = parent.child_comment_data.size();
        int allNum = parent.child_comment_num;
        // A "view all" entry is added only when the server total exceeds the loaded children. For
        // example, 5 total with 2 loaded adds two sub-comment views and one entry, while 2 of 2
        // adds none.
        if (allNum > subcommentNum) {
            CommentGotoNextLevelView itemView = CommentGotoNextLevelView.inflateView(context);
            itemView.setCommentItem(parent);

            LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); // no margin for 'view all' item
            container.addView(itemView, allParams);
        }
    }

    @Override
    protected void onViewAllClick(View viewAll) {
        super.onViewAllClick(viewAll);
        // Passes false so the detail screen opens without the reply detail view.
        openCommentOrReply(viewAll, false);
    }

    @Override
    protected void onReplyClick(View replyView) {
        super.onReplyClick(replyView);
        // Passes true so the detail screen opens in reply detail mode.
        openCommentOrReply(replyView, true);
    }

    private void openCommentOrReply(View v, boolean shouldOpenReplyDetail) {
        Context context = v.getContext();

        // Uses the item held by the holder, not the clicked view, so it assumes a CommentItem was
        // bound before any click.
        CommentItem cmtItem = (CommentItem) item;
        String commentId = cmtItem.comment_id;

        openComment(context, cmtItem, commentId, shouldOpenReplyDetail);
    }

    public void openComment(Context context, CommentItem commentItem, String commentId,
                            boolean shouldOpenReplyDetail) {
        // The final false argument is fixed for every call from this holder.
        SchemeRouter.openCommentDetail(context, commentItem.feed_id, commentId, commentItem.name,
                shouldOpenReplyDetail, false);
    }

    @Override
    public void onItemAttached(View view) {

    }
}
