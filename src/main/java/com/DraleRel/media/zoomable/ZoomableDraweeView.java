package com.DraleRel.media.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view that zooms with two fingers (1x to 4x), pans while zoomed, and hands taps to
 * its tap listener. Slide-down to close is allowed only when the image is not zoomed.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 4f;

    private float scale = 1f;
    private float transX;
    private float transY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener tapListener;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    transX -= distanceX;
                    transY -= distanceY;
                    clampTranslation();
                    invalidate();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener != null && tapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return tapListener != null && tapListener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongPress(e);
                }
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        this.tapListener = listener;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float newScale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        if (scale == 1f) {
            transX = 0;
            transY = 0;
        }
        clampTranslation();
        invalidate();
    }

    public void resetZoom() {
        setScale(1f);
    }

    /** true while the image shows at its normal size */
    public boolean allowsSlideDown() {
        return scale <= 1f;
    }

    private void clampTranslation() {
        float maxX = (scale - 1f) * getWidth() / 2f;
        float maxY = (scale - 1f) * getHeight() / 2f;
        transX = Math.max(-maxX, Math.min(maxX, transX));
        transY = Math.max(-maxY, Math.min(maxY, transY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
