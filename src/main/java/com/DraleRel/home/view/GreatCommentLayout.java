/*
 * Shows a featured comment under a feed item. bind hides the layout when there is no item or no
 * comment. Otherwise it fills in the avatar, name, like button, great-comment icon, media previews
 * and text. Like changes are written back into the item's comment, so a later bind shows them.
 * Clicks are routed through this class's own onClick, and only clicks on the layout itself reach
 * the outside listener.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.comment.media.MediaPreviewRenderer;
import com.DraleRel.comment.view.CommentContentTextView;
import com.DraleRel.comment.view.CommentLikeTextView;
import com.DraleRel.detail.bean.CommentItem;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.view.TextStateButton;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class GreatCommentLayout extends RelativeLayout implements View.OnClickListener {

    private NewsFeedItem feedItem;

    private OnClickListener clickListener;

    public GreatCommentLayout(Context context) {
        super(context);
    }

    public GreatCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GreatCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void bind(NewsFeedItem item) {
        // On this early return feedItem keeps whatever item was bound before.
        if ( (item == null) || !item.hasComment()) {
            this.setVisibility(View.GONE);
            return;
        }

        this.setVisibility(View.VISIBLE);

        feedItem = item;

        // Stays 0 when the preview layout is missing, and is then passed to the content display.
        int mediaCount = 0;
        // bind data to view.
        CommentItem comment = feedItem.comment;
        // the avatar view
        SimpleDraweeView avatar = findViewById(R.id.user_avatar);
        // The avatar is loaded as a 27dp square, and skipped when the URL is empty.
        if ( (avatar != null) && !TextUtils.isEmpty(comment.avatar)) {
            int size = getResources().getDimensionPixelSize(R.dimen.dimen_27dp);
            ImageLoader.loadResized(avatar, comment.avatar, size, size);
        }

        // the user name.
        TextView user = findViewById(R.id.user_name);
        if ( user != null && !TextUtils.isEmpty(comment.name)) {
            user.setText(comment.name);
        }

        // Unlike the other child views, this one is used without a null check, so the layout must
        // contain it.
        CommentLikeTextView like = findViewById(R.id.zan_text);
        like.showErrorOnUi(comment.feed_id);
        like.setup(comment.like_num, comment.is_like == 1, comment.comment_id,
                new TextStateButton.OnStateChangeListener() {
                    @Override
                    public void OnStateChange(int likeCnt, boolean isLike) {
                        feedItem.comment.like_num = likeCnt;
                        feedItem.comment.is_like = isLike ? 1 : 0;
                    }
                });

        // the great comment label
        SimpleDraweeView greatIcon = findViewById(R.id.greate_icon);
        if ( (greatIcon != null) && comment.isGreateComment() )
            ImageLoader.loadImage(greatIcon, comment.getGreateIcon());

        LinearLayout medaiLayout = findViewById(R.id.preview_layout);
        if ( medaiLayout != null ) {
            // The previews use one 68dp square size for both size arguments.
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_68dp);
            Size previewSize = new Size(size, size);
            new MediaPreviewRenderer(previewSize, previewSize)
                    .showMedias(medaiLayout, comment);
            // Read after showMedias, so the count includes the preview children it added.
            mediaCount = medaiLayout.getChildCount();
        }

        CommentContentTextView content = findViewById(R.id.comment_content);
        if ( content != null ) {
            CommentContentTextView.showContent(content,
                    comment.comment_text, mediaCount, null);
        }
    }

    @Override
    public void onClick(View v) {
        if ( v == null )
            return;

        // Only clicks whose source is this layout are forwarded.
        if ( v == this ) {
            if ( clickListener != null )
                clickListener.onClick(this);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Keeps the outside listener and registers this object as the real one, so every click
        // passes through onClick above.
        clickListener = l;
        super.setOnClickListener(this);
    }
}
