/*
 * Decides for each touch stream whether it belongs to the room's children or is a vertical room
 * swipe. onInterceptTouchEvent records the down point and claims the stream once the finger has
 * moved far and steeply enough, setting dragging. onTouchEvent then compares the up point with
 * that same down point to pick next or previous. With gestureEnabled off every touch is swallowed,
 * while broadcasterMode or a closed vertical slide leaves touches to plain RelativeLayout
 * handling.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Room container that turns a vertical swipe into "next room" (up) or "previous room" (down)
 * when vertical sliding is open. Children get every touch that is not such a swipe.
 */
public class ScrollMenu extends RelativeLayout {

    public interface OnScrollCompleteListener {
        void onScrollNext();

        void onScrollPrevious();
    }

    private OnScrollCompleteListener scrollCompleteListener;
    private boolean openVerticalSlide;
    /**
     * Down point of the current stream, written on ACTION_DOWN in onInterceptTouchEvent and read
     * again on ACTION_UP in onTouchEvent.
     */
    private float downX;
    private float downY;
    /**
     * True once the stream is claimed as a swipe; onTouchEvent acts only while it is set, and
     * ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean dragging;
    private final int touchSlop;
    // false while the room must not be touched (the broadcaster's start countdown)
    private boolean gestureEnabled = true;
    // a broadcaster's room never swipes to another room
    private boolean broadcasterMode;

    public ScrollMenu(Context context) {
        this(context, null);
    }

    public ScrollMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOpenVerticalSlide(boolean open) {
        this.openVerticalSlide = open;
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    public void setBroadcasterMode(boolean broadcasterMode) {
        this.broadcasterMode = broadcasterMode;
    }

    public boolean isOpenVerticalSlide() {
        return openVerticalSlide;
    }

    public void setOnScrollCompleteListener(OnScrollCompleteListener listener) {
        this.scrollCompleteListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the stream here and consuming it in onTouchEvent keeps every touch from the
        // children while disabled.
        if (!gestureEnabled) {
            return true;
        }
        if (broadcasterMode) {
            return super.onInterceptTouchEvent(ev);
        }
        if (!openVerticalSlide) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // Claims only a clearly vertical move. With a touch slop of 8 px, dy 30 and dx 10
                // passes (30 > 24 and 30 > 20), while dx 16 fails because 30 is not above 32.
                if (Math.abs(dy) > touchSlop * 3 && Math.abs(dy) > Math.abs(dx) * 2) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!gestureEnabled) {
            return true;
        }
        if (!openVerticalSlide || !dragging) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            dragging = false;
            // The up point must lie more than a sixth of the view height from the down point, e.g.
            // over 200 px in a 1200 px view; shorter swipes report nothing.
            if (scrollCompleteListener != null && Math.abs(dy) > getHeight() / 6f) {
                // Negative dy means the finger moved up, which selects the next room.
                if (dy < 0) {
                    scrollCompleteListener.onScrollNext();
                } else {
                    scrollCompleteListener.onScrollPrevious();
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }
}
