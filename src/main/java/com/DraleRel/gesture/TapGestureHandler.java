/*
 * Gesture listener that forwards double taps and confirmed single taps to an optional TapListener.
 * When no listener is set, it falls back to the SimpleOnGestureListener result, which is false. A
 * touch that starts above the status bar height clears tapEnabled, and nothing here sets it back
 * to true.
 */
package com.DraleRel.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ScreenUtils2;

public class TapGestureHandler extends GestureDetector.SimpleOnGestureListener {

    public int selectedIndex = -1;
    private boolean tapEnabled = true;

    private TapListener listener;

    /**
     * The context is not used; onDown takes the status bar height from the application context
     * instead.
     */
    public TapGestureHandler(Context c) {
    }

    public TapGestureHandler(Context c, TapListener listener) {
        this(c);
        setListener(listener);
    }

    public void setListener(TapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (listener != null) return listener.onDoubleTap(e);
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (listener != null) return listener.onSingleTapConfirmed(e);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (e.getY() < ScreenUtils2.getStatusBarHeight(AppContext.getAppContext())) {
            tapEnabled = false;
        }
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
