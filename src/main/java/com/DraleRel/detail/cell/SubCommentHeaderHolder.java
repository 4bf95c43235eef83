/*
 * Binds the header row of a sub-comment thread: the author's avatar, name and follow button, the
 * thread's total comment count, a card for the feed the comment refers to, media previews and the
 * comment text. The constructor subscribes to the comment provider so that pushed replies update
 * the count while the row is on screen. provideView fills the row and, through bindFeedInfo,
 * stores feedId and feedType in the holder. onClick reads those two fields to open the referenced
 * feed item. Anonymous comments get no profile clicks and no follow button.
 */
package com.DraleRel.detail.cell;

import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.comment.media.MediaPreviewRenderer;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.comment.view.CommentContentTextView;
import com.DraleRel.detail.bean.CmtPushRemoteData;
import com.DraleRel.detail.bean.CommentBaseBean;
import com.DraleRel.detail.bean.SubCommentHeader;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.LemonFollowButton;
import com.DraleRel.view.imageview.DgImageView;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SubCommentHeaderHolder extends FeedItemViewHolder {
    protected BaseCommentProvider commentSource;
    protected String feedId;
    protected HomeItemType feedType = HomeItemType.TYPE_UNKONOWN;

    /**
     * The push listener is registered once per holder and reads the holder's current item when a
     * push arrives, so it updates whichever header is bound at that moment.
     */
    public SubCommentHeaderHolder(View itemView, BaseCommentProvider provider) {
        super(itemView);
        commentSource = provider;
        if (commentSource != null) {
            // A pushed reply raises the header's total comment count
            commentSource.setListener(new NoOpResultListener<CmtPushRemoteData>() {
                @Override
                public void onSuccess(CmtPushRemoteData cmtPushRemoteData, RequestTracker callback) {
                    // The cast assumes the holder is bound to a SubCommentHeader when a push
                    // arrives. The count is raised on the callback's thread, and only the text
                    // update is posted to the UI thread.
                    SubCommentHeader subCommentHeader = (SubCommentHeader) item;
                    subCommentHeader.totalcount++;

                    ThreadUtils.runOnUiThread(() -> {
                        updateCommentCount(itemView, subCommentHeader);
                    });
                }

                private void updateCommentCount(View convertView, SubCommentHeader subCommentHeader) {
                    setCommentCount(convertView, subCommentHeader.totalcount);
                }
            });
        }
    }

    @Override
    public View provideView(View convertView, ListItem iItem) {
        // Binding happens only for a non-null view and a comment bean; otherwise the view comes
        // back untouched. The cast below further requires the bean to be a SubCommentHeader.
        if (convertView != null && iItem != null && iItem instanceof CommentBaseBean) {
            SubCommentHeader comment = (SubCommentHeader) iItem;
            SimpleDraweeView useredit = convertView.findViewById(R.id.avatar2);
            if (useredit != null) {
                // Anonymous authors load through DgImageView and have the click handler cleared,
                // because a recycled view may still carry the listener from a named author.
                if (comment.isAnonymous()) {
                    DgImageView.loadImage(useredit, comment.avatar);
                    useredit.setOnClickListener(null);
                } else {
                    ImageLoader.loadImage(useredit, comment.avatar);
                    useredit.setOnClickListener(this);
                }
            }
            TextView username = convertView.findViewById(R.id.name2);
            if (username != null) {
                username.setText(comment.name);
                if (!comment.isAnonymous()) {
                    username.setOnClickListener(this);
                } else {
                    username.setOnClickListener(null);
                }
            }
            LemonFollowButton followButton = convertView.findViewById(R.id.user_follow);
            if (followButton != null) {
                followButton.setVisibility(comment.isAnonymous() ? View.GONE : View.VISIBLE);
                followButton.setLoginReportFrom("sub_comment_header");
                // The callback writes the new state back as 1 or 0, so a later rebind of this
                // comment shows the current follow state.
                followButton.requestFollow(comment.is_follow, comment.uid, (status, isFollow) -> {
                    comment.is_follow = isFollow ? 1 : 0;
                });
                followButton.setReportLable("sub_comment_header");
            }

            setCommentCount(convertView, comment.totalcount);

            View cmtFeed = convertView.findViewById(R.id.feed_layout);
            if (cmtFeed != null) {
                // The feed card is bound only when a provider exists and is enabled; only then are
                // feedId and feedType refreshed for onClick.
                if (commentSource != null
                        && commentSource.isEnabled()) {
                    bindFeedInfo(convertView, comment);
                    cmtFeed.setOnClickListener(this);
                } else {
                    cmtFeed.setVisibility(View.GONE);
                }
            }

            int picLen = 0;
            LinearLayout previewLayout = convertView.findViewById(R.id.preview_layout);
            if (previewLayout != null) {
                // Landscape media fit within 264dp by 155dp and portrait media within 155dp by
                // 264dp, which is the same box turned on its side.
                int maxWidth = convertView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_264dp);
                int maxHeight = convertView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_155dp);
                Size landSize = new Size(maxWidth, maxHeight);
                Size portSize = new Size(maxHeight, maxWidth);
                MediaPreviewRenderer renderer = new MediaPreviewRenderer(portSize, landSize);
                renderer.showMedias(previewLayout, comment);
                // The number of rendered previews is passed to showContent below, so it must be
                // read after showMedias has run.
                picLen = previewLayout.getChildCount();

                renderer.setMediaTag(previewLayout, comment.feed_id);
            }

            CommentContentTextView content = convertView.findViewById(R.id.title2);
            if (content != null) {
                CommentContentTextView.showContent(content, comment.comment_text, picLen, null);
            }
            convertView = super.provideView(convertView, iItem);
        }
        return convertView;
    }

    /**
     * Fills the referenced-feed card and records feedId and feedType for onClick. With no feedInfo
     * it returns without changing those fields.
     */
    private void bindFeedInfo(View root, SubCommentHeader item) {
        if (item == null || item.feedInfo == null) {
            return;
        }

        SubCommentHeader.ReferFeedInfomation feedInfo = item.feedInfo;
        SimpleDraweeView previewImg = root.findViewById(R.id.img_feed_mask);
        if (previewImg != null) {
            ImageLoader.loadImage(previewImg, feedInfo.mask);
        }
        TextView textView = root.findViewById(R.id.txt_feed_author);
        if (textView != null) {
            textView.setText(feedInfo.author);
        }

        textView = root.findViewById(R.id.txt_feed_title);
        if (textView != null) {
            String title = feedInfo.title;
            // Only a non-empty title gets the ": " prefix, so a title of "Hi" shows as ": Hi" and
            // an empty title stays blank.
            if (!TextUtils.isEmpty(title)) {
                title = ": " + title;
            }
            textView.setText(title);
        }

        feedType = HomeItemType.fromString(feedInfo.feedtype);
        feedId = feedInfo.feedid;

        // Video feeds show the play icon and GIF feeds the GIF icon; any other type hides the
        // icon.
        ImageView typeIcon = root.findViewById(R.id.img_type_icon);
        if (typeIcon != null) {
            typeIcon.setVisibility(View.VISIBLE);
            if (feedType == HomeItemType.TYPE_VIDEO) {
                typeIcon.setImageResource(R.drawable.cmt_feed_play);
            } else if (feedType == HomeItemType.TYPE_GIF) {
                typeIcon.setImageResource(R.drawable.cmt_feed_gif);
            } else {
                typeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Formats count into the comment_total_comments string resource. It is used both on bind and
     * on pushed updates.
     */
    protected void setCommentCount(View convertView, int count) {
        TextView countText = convertView.findViewById(R.id.txt_cmt_count);
        if (countText != null) {
            countText.setText(String.format(convertView.getResources().getString(
                    R.string.comment_total_comments), count));
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // A tap on the feed card opens that feed only when bindFeedInfo recorded both a feedId and
        // a known feedType. Otherwise it returns before the base click handling runs.
        if (view.getId() == R.id.feed_layout) {
            if (TextUtils.isEmpty(feedId)
                    || feedType == HomeItemType.TYPE_UNKONOWN) {
                return;
            }

            Navigator.openHomeItem(view.getContext(), feedId, feedType, false);
        }
        // Avatar and name taps, and a feed-card tap that opened the feed, fall through to the base
        // handler.
        super.onClick(view);
    }
}
