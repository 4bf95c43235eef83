/*
 * Renders feed items with two to nine pictures through the one-picture stub. Measuring, rounded
 * styling and animation are handed to a PicLayoutHelper built around the given ItemAnimator.
 * provideView styles the image and placeholder and resets the animation on every bind; onRecycle
 * starts the animation and onRecycled stops it.
 */
package com.DraleRel.home.feed.picture;

import android.util.Size;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.cards.FeedImageHolder;
import com.DraleRel.home.feed.picture.animation.ItemAnimator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.LemonFeedImageView;

public class MultiPicFeedViewHolder extends FeedImageHolder {
    private PicLayoutHelper helper;

    public MultiPicFeedViewHolder(View itemView, ItemAnimator listener) {
        super(itemView);
        helper = new PicLayoutHelper(listener);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    protected Size computeSize(LemonFeedImageView feedImage, int maxWidth, int maxHeight) {
        // The helper caps the target width at 210dp before the image view computes its size.
        return helper.measurePicture(feedImage, maxWidth, maxHeight);
    }

    @Override
    protected void onCommentClick(View v) {
        openFeedOld(v.getContext(), true, 0);
    }

    @Override
    protected int getHeightHint(Size bitmapSize) {
        // The height hint is the bitmap's width, as returned by getPictureWidth, not its height.
        return helper.getPictureWidth(bitmapSize);
    }

    @Override
    protected int getStubId(HomeItemType viewType) {
        // TYPE_PICS2 through TYPE_PICS9 all inflate R.id.stub_onepic; every other type uses the
        // base class's stub.
        switch (viewType) {
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                return R.id.stub_onepic;
        }
        return super.getStubId(viewType);
    }

    @Override
    public View provideView(View convertView, ListItem feedItem) {
        View itemView = super.provideView(convertView, feedItem);

        if (helper != null) {
            // Runs after super.provideView, on the feedImage and placeholder fields held by the
            // base class.
            helper.applyRoundedStyle(feedImage,placeholder);
            helper.resetAnimation(convertView);
        }

        return itemView;
    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        if (helper != null) {
            helper.startAnimation(itemView);
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();

        if (helper != null) {
            helper.stopAnimation(itemView);
        }
    }
}
