package com.DraleRel.media.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tap listener of a ZoomableDraweeView: a double tap switches between normal size and 2x;
 * subclasses handle the single tap.
 */
public class ZoomableTapListener extends GestureDetector.SimpleOnGestureListener {

    private final ZoomableDraweeView view;

    public ZoomableTapListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view == null) {
            return false;
        }
        view.setScale(view.getScale() > 1f ? 1f : 2f);
        return true;
    }
}
