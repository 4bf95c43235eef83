/*
 * Binds a reply row inside a sub-comment thread. The base CommentViewHolder fills the common
 * comment fields, and this holder then shows the quoted comment, if any, in subCommentLayout.
 * Tapping reply passes the reply's comment id and author name to a CommentTextListener so the
 * caller can address the new reply.
 */
package com.DraleRel.detail.cell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.DraleRel.comment.callback.CommentTextListener;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.detail.bean.SubCommentItem;
import com.DraleRel.detail.view.ReferCommentLayout;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class SubCommentItemHolder extends CommentViewHolder {

    private CommentTextListener listener;

    public SubCommentItemHolder(View itemView, CommentTextListener textListener,
                                BaseCommentProvider provider) {
        super(itemView, provider);
        listener = textListener;
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        // The base binding runs first. The layout is then cleared because a recycled row may still
        // hold a quoted comment from an earlier item, and the original convertView is returned.
        super.provideView(convertView, item);
        SubCommentItem comment = (SubCommentItem) item;
        if (subCommentLayout != null) {
            subCommentLayout.removeAllViews();
            if (!comment.hasReferComment()) {
                subCommentLayout.setVisibility(View.GONE);
            } else {
                addReferComment(subCommentLayout, comment);
                subCommentLayout.setVisibility(View.VISIBLE);
            }
            subCommentLayout.setOnClickListener(this);
        }
        return convertView;
    }

    private void addReferComment(LinearLayout parent, SubCommentItem item) {
        if (parent == null && item == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each quoted comment spans the full width with a 5dp gap below it.
        params.bottomMargin = ScreenUtils.dpToPx(5.0F);

        if (item.refer_comment != null) {
            ReferCommentLayout referCommentLayout = ReferCommentLayout.create(parent.getContext());
            referCommentLayout.bindComment(item.refer_comment);
            parent.addView(referCommentLayout, params);
        }
    }

    @Override
    protected void onReplyClick(View view) {
        // The listener is told after the base reply handling, and only when one was passed to the
        // constructor.
        super.onReplyClick(view);
        if (listener != null) {
            String commentId = ((SubCommentItem) item).comment_id;
            String username = ((SubCommentItem) item).name;
            listener.onTextSubmit(commentId, username);
        }
    }
}
