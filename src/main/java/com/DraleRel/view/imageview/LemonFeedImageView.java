/*
 * Feed image view that sizes itself from an image's pixel dimensions, shows a placeholder and
 * routes touches through a gesture helper. computeSize chooses the landscape or portrait rule,
 * writes the result into the view's layout params and returns it. Subclasses override
 * getMaxheightInWidth and scaleHeight to change the height caps, and applyPlaceholder to change
 * the placeholder. The placeholder and gesture helper are set up only in onFinishInflate, so the
 * view must come from XML inflation for taps to reach a TapListener.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.feedops.TouchGestureHelper;
import com.DraleRel.gesture.TapListener;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;

public class LemonFeedImageView extends DgImageView {
    private TouchGestureHelper gestureHelper;

    public LemonFeedImageView(Context context, com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public LemonFeedImageView(Context context) {
        super(context);
    }

    public LemonFeedImageView(Context context, AttributeSet set) {
        super(context, set);
    }

    public LemonFeedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LemonFeedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Android calls this only after XML inflation, so views built in code keep a null
     * gestureHelper and never get the placeholder.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        applyPlaceholder();

        gestureHelper = new TouchGestureHelper();
        gestureHelper.attach(this, getContext());
    }

    public void setScaleType(ScalingUtils.ScaleType type) {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(type);
        }
    }

    protected void applyPlaceholder() {
        Drawable placeholder = getResources().getDrawable(R.drawable.feed_placeholder);
        if (placeholder != null) {
            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
            if (hierarchy != null) {
                hierarchy.setPlaceholderImage(placeholder, ScalingUtils.ScaleType.CENTER);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
        }
    }

    /**
     * Scales the height to the expected width, then caps it at getMaxheightInWidth. For example,
     * 2000x1000 at width 1080 gives 540, while a square 1600x1600 at width 1440 gives 1440, which
     * the default cap cuts to 1350. FIT_XY then stretches the image to the box.
     */
    protected Size computeLandscapeSize(int width, int height, int expectedWidth) {
        if (expectedWidth <= 0) {
            expectedWidth = ScreenUtils.getScreenWidth(getContext());
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = expectedWidth;
        params.height = (int)((float)(height * expectedWidth) / width);

        // Apply maximum height
        int maxHeight = getMaxheightInWidth();
        if (params.height > maxHeight) {
            params.height = maxHeight;
        }

        setLayoutParams(params);

        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }
        if (params.width > 0 && params.height > 0) {
            return new Size(params.width, params.height);
        }
        return null;
    }

    /**
     * expectedWidth must be positive; computeSize supplies the screen-width default. The raw
     * height is the image height scaled to that width, then clamped between the view width and
     * scaleHeight(raw, width).
     */
    protected Size computePortraitSize(int width, int height, int expectedWidth) {
        int screenWidth = expectedWidth;
        // For example, 900x1600 at width 1080 gives 1600 / (900 / 1080) = 1920.
        float raw = height / ((float)width / screenWidth);
        float maxScale = scaleHeight(raw, screenWidth);
        float newHeight;
        float minScale = 1.0f;
        float threshold = screenWidth * minScale;
        // Keep the height between the view width and the scaleHeight limit
        if (raw < threshold) {
            newHeight = threshold;
        }
        else if (raw > maxScale) {
            newHeight = maxScale;
        }
        else {
            newHeight = raw;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int)newHeight;
        params.width = expectedWidth;
        setLayoutParams(params);

        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        if (params.width > 0 && params.height > 0) {
            return new Size(params.width, params.height);
        }
        return null;
    }

    public Size fitToScreen(int width, int height) {
        return computeSize(width, height, ScreenUtils.getScreenWidth(getContext()));
    }

    public Size computeSize(int width, int height, int expectedWidth) {
        if (expectedWidth <= 0) {
            expectedWidth = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
        }

        // Square images take the landscape rule.
        if (width >= height) {
            return computeLandscapeSize(width, height, expectedWidth);
        }
        return computePortraitSize(width, height, expectedWidth);
    }

    protected int getMaxheightInWidth() {
        return 1350;
    }

    /**
     * Upper bound for portrait height; the default of 1.25 times the view width keeps images no
     * taller than 5:4 height to width.
     */
    protected float scaleHeight(float height, int screenWidth) {
        return screenWidth * 1.25f;
    }

    /**
     * Null drawables are ignored, leaving the current background.
     */
    public void setBackgroundImage(Drawable background) {
        if (background == null) {
            return;
        }

        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy != null) {
            hierarchy.setBackgroundImage(background);
        }
    }

    public void setBlackBackground() {
        // The color resource loads as a drawable that fills the area behind the image.
        setBackgroundImage(getResources().getDrawable(R.color.black));
    }

    public void setTransparentBackground() {
        setBackgroundImage(getResources().getDrawable(R.color.transparent));
    }

    /**
     * MATCH_PARENT and WRAP_CONTENT are negative, so in that case the measured size decides
     * instead. Square views count as not portrait.
     */
    public boolean isPortrait() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.width < 0 || params.height < 0) {
            return getWidth() >= getHeight() ? false : true;
        }
        return params.width >= params.height ? false : true;
    }

    public void loadImage(String url, Size size, ControllerListener<ImageInfo> listener) {
        loadImageWithController(this, url, size, listener);
    }

    public LemonFeedImageView setOnGestureListener(TapListener listener) {
        if (gestureHelper != null) {
            gestureHelper.setCallback(listener);
        }
        return this;
    }

    /**
     * The gesture helper sees each event first; if it consumes the event, the default drawee touch
     * handling is skipped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureHelper != null && gestureHelper.handleTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
