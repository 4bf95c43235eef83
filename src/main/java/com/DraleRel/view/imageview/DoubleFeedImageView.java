/*
 * Feed image variant whose portrait height is not capped beyond the image's own aspect ratio.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class DoubleFeedImageView extends LemonFeedImageView {
    public DoubleFeedImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public DoubleFeedImageView(Context context) {
        super(context);
    }

    public DoubleFeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleFeedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DoubleFeedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning the raw height makes the upper clamp in computePortraitSize a no-op. So a 900x1600
     * image at width 1080 keeps its full 1920 height instead of being cut to 1350.
     */
    @Override
    protected float scaleHeight(float height, int screenWidth) {
        return height;
    }
}
