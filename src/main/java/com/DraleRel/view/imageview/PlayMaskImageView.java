/*
 * Video feed image variant with a transparent background; this class sets no placeholder drawable.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class PlayMaskImageView extends VideoFeedImageView {
    public PlayMaskImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public PlayMaskImageView(Context context) {
        super(context);
        initView();
    }

    public PlayMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor except the one taking a hierarchy, which therefore keeps the
     * background its hierarchy gives.
     */
    private void initView() {
        setTransparentBackground();
    }

    /**
     * Replaces the placeholder step with the same transparent background.
     */
    @Override
    protected void applyPlaceholder() {
        setTransparentBackground();
    }
}
