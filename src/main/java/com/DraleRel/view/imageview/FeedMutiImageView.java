/*
 * Feed image variant for multi-image layouts that keeps the feed placeholder but crops loaded
 * images to fill the view.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.DraleRel.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class FeedMutiImageView extends LemonFeedImageView {
    public FeedMutiImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public FeedMutiImageView(Context context) {
        super(context);
    }

    public FeedMutiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedMutiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FeedMutiImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Same as the base placeholder, except the second hierarchy call receives CENTER_CROP instead of
     * FIT_CENTER. Nothing changes if the drawable or the hierarchy is missing.
     */
    @Override
    protected void applyPlaceholder() {
        Drawable placeholder = getResources().getDrawable(R.drawable.feed_placeholder);
        if (placeholder != null) {
            GenericDraweeHierarchy hierarchy = getHierarchy();
            if (hierarchy != null) {
                // The placeholder is drawn centered at its own size, whatever scale type the
                // loaded image uses.
                hierarchy.setPlaceholderImage(placeholder, ScalingUtils.ScaleType.CENTER);
                // CENTER_CROP covers the whole box and trims the overflow. A later computeSize
                // call replaces it with FIT_XY or FIT_CENTER.
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
        }
    }
}
