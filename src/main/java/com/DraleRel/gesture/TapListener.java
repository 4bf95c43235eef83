/*
 * Receives the double taps and confirmed single taps that TapGestureHandler forwards; its return
 * value becomes the gesture's result.
 */
package com.DraleRel.gesture;

import android.view.MotionEvent;

public interface TapListener {
     boolean onDoubleTap(MotionEvent e);

     boolean onSingleTapConfirmed(MotionEvent e);
}
