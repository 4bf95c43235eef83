/*
 * Collects the measuring, corner styling and animation forwarding shared by the single- and
 * multi-picture holders. Each of the three animation calls is passed to the wrapped ItemAnimator,
 * and does nothing when that animator is null.
 */
package com.DraleRel.home.feed.picture;

import android.content.res.Resources;
import android.util.Size;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.feed.picture.animation.ItemAnimator;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.facebook.drawee.generic.RoundingParams;

public class PicLayoutHelper implements ItemAnimator {
    private ItemAnimator listener;

    public PicLayoutHelper(ItemAnimator listener) {
        this.listener = listener;
    }

    public Size measurePicture(LemonFeedImageView imageView, int maxWidth, int maxHeight) {
        final Resources resources = imageView.getResources();
        final int maxSize = resources.getDimensionPixelOffset(R.dimen.dimen_210dp);

        // The third argument is maxWidth capped at the 210dp dimension. Example: at 3px per dp the
        // cap is 630px, so a maxWidth of 900 passes 630 and a maxWidth of 500 passes 500.
        return imageView.computeSize(maxWidth, maxHeight, maxWidth > maxSize ? maxSize : maxWidth);
    }

    /**
     * Returns the bitmap width unchanged; both picture holders use it as their height hint.
     */
    public int getPictureWidth(Size bitmapSize) {
        return bitmapSize.getWidth();
    }

    /**
     * Rounds the image to a 4dp corner radius and gives the placeholder a 4dp-radius background.
     * Either argument may be null, and that step is then skipped.
     */
    public void applyRoundedStyle(LemonFeedImageView feedImage,View placeHolderView) {
        if (feedImage != null) {
            RoundingParams params = RoundingParams.fromCornersRadius(
                    (float) feedImage.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp));
            feedImage.getHierarchy().setRoundingParams(params);
        }

        if (placeHolderView != null){
            placeHolderView.setBackgroundResource(R.drawable.radius_4_bk_e8);
        }
    }

    @Override
    public void startAnimation(View convertView) {
        if (listener != null) {
            listener.startAnimation(convertView);
        }
    }

    @Override
    public void stopAnimation(View convertView) {
        if (listener != null) {
            listener.stopAnimation(convertView);
        }
    }

    @Override
    public void resetAnimation(View convertView) {
        if (listener != null) {
            listener.resetAnimation(convertView);
        }
    }
}
