/*
 * Bottom action bar for a feed detail screen. bindViews looks up the like, comment, share and more
 * children, bindFeedItem fills their counts from a NewsFeedItem, and taps on comment, share and
 * more go to a single ButtonActionListener. bindViews has to run before the other methods, because
 * they read the fields it sets. The like view keeps its own toggle state and writes each change
 * back into the bound item, while applyLightTheme and hideExtraButtons restyle the same children
 * for two display variants.
 */
package com.DraleRel.view.feeddetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.view.FeedLikeTextView;
import com.DraleRel.view.TextStateButton;

public class DetailBottomButtons extends ConstraintLayout implements View.OnClickListener {
    private FeedLikeTextView likeView;
    private TextView commentView;
    private TextView shareView;
    private ImageView moreView;

    private NewsFeedItem feedItem;
    private ButtonActionListener actionListener;

    /**
     * Receives the taps that onClick routes; while no listener is set, those taps are dropped.
     */
    public interface ButtonActionListener {
        void onShareClick();
        void onCommentClick();
        void onMoreClick();
    }

    public DetailBottomButtons(Context context) {
        super(context);
    }

    public DetailBottomButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailBottomButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Switches to white icons and opaque white text (0xFFFFFFFF is ARGB). It also registers the
     * comment click handler, which bindViews does not do, so comment taps reach the listener only
     * after this method or hideExtraButtons has run.
     */
    public void applyLightTheme() {
        if (likeView != null) {
            likeView.setIconRes(R.drawable.ic_hand_white, R.drawable.ic_hand_red);
            likeView.setTextColor(0xFFFFFFFF);
        }

        if (commentView != null) {
            Drawable cm = getResources().getDrawable(R.drawable.ic_chat_white);
            commentView.setCompoundDrawablesWithIntrinsicBounds(cm, null, null, null);
            commentView.setTextColor(0xFFFFFFFF);
            commentView.setOnClickListener(this);
        }

        if (shareView != null) {
            Drawable cm = getResources().getDrawable(R.drawable.share_white);
            shareView.setCompoundDrawablesWithIntrinsicBounds(cm, null, null, null);
            shareView.setTextColor(0xFFFFFFFF);
            shareView.setOnClickListener(this);
        }

        if (moreView != null) {
            moreView.setImageResource(R.drawable.ic_more_white);
            moreView.setOnClickListener(this);
        }
    }

    /**
     * Keeps the like and comment buttons, giving like the plain hand icon, and removes share and
     * more with GONE so they take no space in the layout.
     */
    public void hideExtraButtons() {
        if (likeView != null) {
            likeView.setIconRes(R.drawable.ic_hand, R.drawable.ic_hand_red);
        }

        if (commentView != null) {
            commentView.setOnClickListener(this);
        }

        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }

        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Share and more get their click handler here; comment is left unwired.
     */
    public void bindViews() {
        likeView = findViewById(R.id.zan);
        commentView = findViewById(R.id.comment);
        shareView = findViewById(R.id.share);
        if (shareView != null) {
            shareView.setOnClickListener(this);
        }

        moreView = findViewById(R.id.button_more);
        if (moreView != null) {
            moreView.setOnClickListener(this);
        }
    }

    /**
     * A null item is ignored and the previous binding stays in place.
     */
    public void bindFeedItem(NewsFeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        this.feedItem = feedItem;
        likeView.setup(feedItem.like_num,
                feedItem.is_like == 1,
                feedItem.feed_id,
                new TextStateButton.OnStateChangeListener() {
                    @Override
                    public void OnStateChange(int nums, boolean isStateOn) {
                        DetailBottomButtons.this.feedItem.like_num = nums;
                        DetailBottomButtons.this.feedItem.is_like = isStateOn ? 1 : 0;
                    }
                });

        commentView.setText(String.valueOf(feedItem.comment_num));
        shareView.setText(String.valueOf(feedItem.share_num));
    }

    public void setActionListener(ButtonActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Matches the clicked view by identity against the stored children; any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v == commentView) {
            if (actionListener != null) {
                actionListener.onCommentClick();
            }
        }

        else if (v == shareView) {
            if (actionListener != null) {
                actionListener.onShareClick();
            }
        }

        else if (v == moreView) {
            if (actionListener != null) {
                actionListener.onMoreClick();
            }
        }
    }
}
