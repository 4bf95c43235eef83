/*
 * Presents a single-picture feed item with the same PicLayoutHelper sizing, 4dp rounding and
 * animation lifecycle as the multi-picture holder. The animation is reset on bind, started in
 * onRecycle and stopped in onRecycled.
 */
package com.DraleRel.home.feed.picture;

import android.util.Size;
import android.view.View;

import com.DraleRel.home.cards.GifItemHolder;
import com.DraleRel.home.feed.picture.animation.ItemAnimator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.LemonFeedImageView;

public class SinglePicFeedViewHolder extends GifItemHolder {
    private PicLayoutHelper helper;

    public SinglePicFeedViewHolder(View itemView, ItemAnimator listener) {
        super(itemView);
        helper = new PicLayoutHelper(listener);
    }

    @Override
    protected Size computeSize(LemonFeedImageView feedImage, int maxWidth, int maxHeight) {
        return helper.measurePicture(feedImage, maxWidth, maxHeight);
    }

    @Override
    protected void onCommentClick(View v) {
        openFeedOld(v.getContext(), true, 0);
    }

    @Override
    protected int getHeightHint(Size bitmapSize) {
        // Returns the bitmap's width as the height hint, as the multi-picture holder does.
        return helper.getPictureWidth(bitmapSize);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        View itemView = super.provideView(convertView, item);

        // Styling follows super.provideView, so it acts on the feedImage and placeholder fields of
        // the base class.
        if (helper != null) {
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
