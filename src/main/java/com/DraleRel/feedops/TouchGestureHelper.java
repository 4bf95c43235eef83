/*
 * Turns raw touch events on a view into single-tap and double-tap callbacks. attach makes the
 * target clickable and builds a GestureDetector around a TapGestureHandler, whose listener
 * forwards taps to the current callback. handleTouch feeds events to the detector only after a
 * non-null callback is set. Because the listener reads the callback at tap time, setCallback can
 * run before or after attach.
 */
package com.DraleRel.feedops;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.DraleRel.gesture.TapGestureHandler;
import com.DraleRel.gesture.TapListener;

/**
 * 给View设置手势
 */
public class TouchGestureHelper {
    private TapListener callback;
    private TapGestureHandler gestureListener;
    private GestureDetector gestureDetector;
    private boolean hasCallback;

    public void attach(View target, Context context) {
        if (target != null) target.setClickable(true);
        gestureListener = new TapGestureHandler(context, new TapListener() {
            @Override public boolean onDoubleTap(MotionEvent event) {
                if (callback != null) callback.onDoubleTap(event);
                // Returns false whatever the callback does with the tap.
                return false;
            }

            @Override public boolean onSingleTapConfirmed(MotionEvent event) {
                if (callback != null) callback.onSingleTapConfirmed(event);
                return false;
            }
        });
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public void setCallback(TapListener callback) {
        this.callback = callback;
        hasCallback = (this.callback != null);
    }

    public boolean handleTouch(MotionEvent event) {
        if (!hasCallback) return false;
        // Also returns false if attach has not run yet.
        return (gestureDetector != null && gestureDetector.onTouchEvent(event));
    }
}
