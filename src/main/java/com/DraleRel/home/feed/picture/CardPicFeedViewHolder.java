/*
 * Shows a feed item's video card at a width derived from the screen, with 4dp rounded corners on
 * its thumbnail and player. An optional ItemAnimator is driven through the holder callbacks:
 * provideView resets it on each bind, onRecycle starts it and onRecycled stops it. isOwnItem sizes
 * the video view to the width computed in the constructor before binding the item. A comment click
 * opens the feed with true and 0, and opening the author page does nothing.
 */
package com.DraleRel.home.feed.picture;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.cards.VideoFeedHolder;
import com.DraleRel.home.feed.picture.animation.ItemAnimator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class CardPicFeedViewHolder extends VideoFeedHolder {
    private int contentWidth;
    private ItemAnimator animator;

    public CardPicFeedViewHolder(View itemView, BaseItemViewHolder.ItemActions actions, FeedPlayerCallback playerController, ItemAnimator animator) {
        super(itemView, actions, playerController);

        final Resources resources = itemView.getResources();
        final int leftMargin = resources.getDimensionPixelOffset(R.dimen.dimen_10dp);
        final int rightMargin = resources.getDimensionPixelOffset(R.dimen.dimen_40dp);
        final int lineSpacing = resources.getDimensionPixelOffset(R.dimen.dimen_7dp);
        // Takes the screen width and subtracts the margins and spacing for both sides. Example: on
        // a 1080px screen at 3px per dp, 10dp, 40dp and 7dp are 30, 120 and 21px, so the width is
        // 1080 - 171 * 2 = 738px.
        contentWidth = ScreenUtils.getScreenWidth(itemView.getContext()) - (leftMargin + rightMargin + lineSpacing) * 2;
        this.animator = animator;
    }

    @Override
    protected void onCommentClick(View v) {
        openFeedOld(v.getContext(), true, 0);
    }

    @Override
    protected void openAuthorPage() {
        //donothing
    }

    @Override
    public View provideView(View convertView, ListItem feedItem) {
        View itemView = super.provideView(convertView, feedItem);

        // Without a video view there is nothing to style or animate, so the base class's view is
        // returned as it is.
        if (videoView == null) {
            return itemView;
        }

        if (animator != null) {
            // The reset receives convertView, while the start and stop calls below use the
            // holder's itemView.
            animator.resetAnimation(convertView);
        }

        videoView.setBackgroundResource(R.drawable.radius_4_bk_f1f3f8);
        final SimpleDraweeView imageView = videoView.thumbImage;
        final Context context = convertView.getContext();
        final int radius = context.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);

        if (imageView != null) {
            // The same 4dp radius rounds both the thumbnail image and the player layout, so the
            // two corners match.
            final RoundingParams params = RoundingParams.fromCornersRadius((float) radius);
            imageView.getHierarchy().setRoundingParams(params);
        }

        if (videoView.playerLayout != null) {
            videoView.playerLayout.setRadius(radius);
        }
        // Requires feedItem to be a NewsFeedItem, or the cast throws ClassCastException;
        // end_share_support is set to 0 on every bind.
        NewsFeedItem item = (NewsFeedItem) feedItem;
        item.end_share_support = 0;
        return itemView;
    }

    @Override
    protected void isOwnItem(NewsFeedItem item) {
        if (videoView == null) {
            return;
        }

        // The layout width and the width given to bindWithWidth are the same contentWidth, so the
        // view and its content are sized alike.
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = contentWidth;
        videoView.setLayoutParams(lp);
        videoView.bindWithWidth(item, this, contentWidth);

    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        // Starts after the base class's onRecycle has run; onRecycled stops it again.
        if (animator != null) {
            animator.startAnimation(itemView);
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();

        if (animator != null) {
            animator.stopAnimation(itemView);
        }
    }
}
