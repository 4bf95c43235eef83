/*
 * Feed image variant for detail screens that sets no placeholder and lets images grow to the full
 * display height.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class DetailFeedImage extends VideoFeedImageView {
    public DetailFeedImage(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public DetailFeedImage(Context context) {
        super(context);
    }

    public DetailFeedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailFeedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void applyPlaceholder() { }

    /**
     * Landscape images are capped at the display height instead of a fixed pixel value.
     */
    @Override
    protected int getMaxheightInWidth() {
        return ScreenUtils.getDisplayMetrics(getContext()).heightPixels;
    }

    /**
     * Ignores the passed height and returns the display height as the portrait upper bound, so a
     * tall image can fill the whole screen height.
     */
    @Override
    protected float scaleHeight(float height, int screenWidth) {
        return ScreenUtils.getDisplayMetrics(getContext()).heightPixels;
    }
}
