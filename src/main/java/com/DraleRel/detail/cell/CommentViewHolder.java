/*
 * Binds the parts shared by every comment row: avatar, name, VIP pendant, like and dislike
 * counters, media previews, text and reply button. It also dispatches clicks on those views.
 * provideView sets this holder as the click listener on the avatar, name and reply views, then
 * stores replyView and subCommentLayout as fields. onClick later compares the clicked view against
 * those fields, so provideView must run before clicks arrive. The reply and view-all hooks only
 * log a stat here, and subclasses override them to add navigation.
 */
package com.DraleRel.detail.cell;

import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.comment.media.MediaPreviewRenderer;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.comment.view.CommentContentTextView;
import com.DraleRel.comment.view.CommentDisLikeTextView;
import com.DraleRel.comment.view.CommentLikeTextView;
import com.DraleRel.detail.bean.CommentBaseBean;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.TextStateButton;
import com.DraleRel.view.imageview.DgImageView;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommentViewHolder extends BaseItemViewHolder {

    protected TextView replyView;
    protected LinearLayout subCommentLayout;
    /**
     * Kept for subclasses; this class stores it but does not call it.
     */
    protected BaseCommentProvider actionListener;

    public CommentViewHolder(View itemView, BaseCommentProvider listener) {
        super(itemView);
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The avatar and the name share one branch, and any other id falls to the default branch.
        switch (v.getId()) {
            case R.id.avatar2:
            case R.id.name2:
                CommentBaseBean cmt = (CommentBaseBean) item;
                String cmtAuthorUid = cmt.uid;
                String userId = User.getInstance().getId();

                // Anonymous comments never open an author page.
                if (cmt.isAnonymous()) {
                    break;
                }

                // Navigation is skipped only when both ids are present and equal, ignoring case.
                // For example, author "AB12" viewed by user "ab12" stays put, while any empty id
                // still opens the page.
                if (TextUtils.isEmpty(cmtAuthorUid)
                        || TextUtils.isEmpty(userId)
                        || !cmtAuthorUid.equalsIgnoreCase(userId)) {
                    AuthorInfo info = AuthorInfo.From(cmt.uid, cmt.name, cmt.avatar);
                    Navigator.openAuthorInfo(v.getContext(), info, "comment_avatar_name");
                }

                break;
            default:
                // The sub-comment container is matched by identity, not by id, so this works only
                // after provideView has stored it.
                if (v == subCommentLayout) {
                    onViewAllClick(v);
                } else if (v.getId() == R.id.static_reply) {
                    onReplyClick(v);
                } else {
                    super.onClick(v);
                }
                break;
        }
    }

    @Override
    public void onItemAttached(View view) {

    }

    @Override
    public View provideView(View view, ListItem item) {
        // Items that are not comment beans are left unbound and the view is returned unchanged.
        if (view == null || item == null || !(item instanceof CommentBaseBean)) {
            return view;
        }
        CommentBaseBean commentItem = (CommentBaseBean) item;

        SimpleDraweeView avatar = view.findViewById(R.id.avatar2);
        if (avatar != null) {
            // Anonymous avatars go through DgImageView, while others use the generic ImageLoader.
            if (commentItem.isAnonymous()) {
                DgImageView.loadImage(avatar, commentItem.avatar);
            } else {
                ImageLoader.load(avatar, commentItem.avatar);
            }
            avatar.setOnClickListener(this);
        }

        TextView nameView = view.findViewById(R.id.name2);
        if (nameView != null) {
            nameView.setText(commentItem.name);
            nameView.setOnClickListener(this);
        }

        SimpleDraweeView pendantView = view.findViewById(R.id.avatar_pendant2);
        ImageView vipView = view.findViewById(R.id.symbol_vip);
        if (pendantView != null && vipView != null) {
            // The pendant and the VIP mark are shown or hidden together, and only when both views
            // exist in the layout.
            if (commentItem.is_vip > 0) {//display vip
                ImageLoader.load(pendantView, commentItem.pd_src);
                vipView.setImageResource(R.drawable.vip_feed);
                pendantView.setVisibility(View.VISIBLE);
                vipView.setVisibility(View.VISIBLE);
            } else {
                pendantView.setVisibility(View.GONE);
                vipView.setVisibility(View.GONE);
            }
        }

        CommentLikeTextView mLikeTextView = view.findViewById(R.id.zan2);
        if (mLikeTextView != null) {
            mLikeTextView.setType(commentItem.level)
                    .showErrorOnUi(commentItem.feed_id)
                    .setup(commentItem.like_num, commentItem.is_like == 1, commentItem.comment_id,
                            new TextStateButton.OnStateChangeListener() {
                                @Override
                                public void OnStateChange(int count, boolean isSelected) {
                                    // Writes the new count and state back into the bean so that
                                    // rebinding this item, for example after scrolling, shows the
                                    // toggled state.
                                    commentItem.like_num = count;
                                    commentItem.is_like = isSelected ? 1 : 0;
                                }
                            });
        }

        CommentDisLikeTextView dislikeView = view.findViewById(R.id.txt_dislike);
        if (dislikeView != null) {
            dislikeView.setMode(commentItem.level).showErrorOnUi(commentItem.feed_id).setup(
                    commentItem.dislike_num, commentItem.is_dislike == 1, commentItem.comment_id,
                    new TextStateButton.OnStateChangeListener() {
                        @Override
                        public void OnStateChange(int count, boolean isSelected) {
                            // Same write-back as the like counter, for the dislike fields.
                            commentItem.dislike_num = count;
                            commentItem.is_dislike = isSelected ? 1 : 0;
                        }
                    });
        }

        int totalMediaCount = 0;
        LinearLayout mediaWrapView = (LinearLayout) view.findViewById(R.id.preview_layout);
        if (mediaWrapView != null) {
            // Every preview cell uses the same square size, taken from the dimen_113dp resource.
            int defaultSizeDpi = view.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_113dp);
            Size previewSize = new Size(defaultSizeDpi, defaultSizeDpi);

            MediaPreviewRenderer previewHandler = new MediaPreviewRenderer(previewSize,
                    previewSize);
            previewHandler.showMedias(mediaWrapView, commentItem);

            // The number of preview children after rendering is passed to the content view. It
            // stays 0 when the layout has no preview area.
            totalMediaCount = mediaWrapView.getChildCount();
        }

        CommentContentTextView contentView = view.findViewById(R.id.title2);
        if (contentView != null) {
            // Taps handled by the content view are routed to the same reply hook as the reply
            // button.
            CommentContentTextView.showContent(contentView, commentItem.comment_text,
                    totalMediaCount, this::onReplyTapped);
        }

        replyView = view.findViewById(R.id.static_reply);
        if (replyView != null) {
            replyView.setOnClickListener(this);
            replyView.setVisibility(View.VISIBLE);
        }

        // Only stored here; subclasses fill it and make it clickable.
        subCommentLayout = view.findViewById(R.id.sub_comment_layout);

        return view;
    }

    protected void onViewAllClick(View viewAll) {
        logStat("click_comment_all");
    }

    protected void onReplyClick(View replyView) {
        logStat("click_comment_reply");
    }

    private void onReplyTapped(View replyView) {
        onReplyClick(replyView);
    }

    protected void logStat(String name) {
        // Assumes a CommentBaseBean is bound. The stat carries the feed id and the comment level
        // as a string.
        CommentBaseBean bean = (CommentBaseBean) item;
        StatEntity entity = new StatEntity("", bean.feed_id, String.valueOf(bean.level));
        StatDispatcher.dispatch(name, entity);
    }

}
