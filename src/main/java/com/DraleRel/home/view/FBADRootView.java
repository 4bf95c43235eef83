/*
 * Reports each touch release inside this layout to an optional listener and passes every event on
 * unchanged.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FBADRootView extends LinearLayout {
    private OnFbadClickListener clickListener;

    public FBADRootView(Context context) {
        super(context);
    }

    public FBADRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBADRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called before children see the event and never consumes it, so child clicks still work; a
     * release is reported whether or not it completes a click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                clickListener.onTouchUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnFBADClickListener(OnFbadClickListener listener) {
        clickListener = listener;
    }

    public interface OnFbadClickListener {
        void onTouchUp();
    }
}
