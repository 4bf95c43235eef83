/*
 * RelativeLayout that reports every touch event dispatched to it to one optional listener before
 * normal dispatch. This lets a host see touches anywhere in the chat screen without consuming
 * them.
 */
package com.DraleRel.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ChatRootView extends RelativeLayout {
    public ChatRootView(Context context) {
        super(context);
    }

    public ChatRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnViewTouchListener touchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener runs first and returns void, so it can observe but never consume an event.
        // Children still receive the event, and the return value comes only from the superclass.
        if (touchListener != null) {
            touchListener.onViewTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnViewTouchListener(OnViewTouchListener listener) {
        // There is a single listener slot: each call replaces the previous listener, and passing
        // null turns reporting off.
        touchListener = listener;
    }

    public interface OnViewTouchListener {
        void onViewTouch(MotionEvent event);
    }
}
