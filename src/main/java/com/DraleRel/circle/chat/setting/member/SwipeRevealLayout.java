/*
 * Horizontal swipe container driven by a ViewDragHelper: touches on the front view drag it between
 * 0 and minus the back view's width, and a release or an open/close call settles it at one end.
 * The drag helper's callbacks and the settle loop in computeScroll feed one state field, and the
 * listener hears each change of that field. Layout re-applies the open offset, since a plain
 * layout pass puts the front view back at its laid-out place.
 */
package com.DraleRel.circle.chat.setting.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Row that slides its front child (the last child) to the left to show the actions behind it
 * (the first child). States: 0 closed, 1 closing, 2 open, 3 opening, 4 dragging.
 */
public class SwipeRevealLayout extends FrameLayout {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_DRAGGING = 4;

    public interface DragStateChangeListener {
        void onDragStateChanged(int state);
    }

    private final ViewDragHelper dragHelper;
    private DragStateChangeListener dragStateChangeListener;
    private boolean lockDrag;
    private boolean aborted;
    private int state = STATE_CLOSE;
    /**
     * Last ViewDragHelper state seen, so a return to idle can be told apart from a repeated idle
     * report.
     */
    private int lastDragState = ViewDragHelper.STATE_IDLE;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    private View frontView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Zero with fewer than two children, which turns the drag range, the clamp and the open target
     * into 0.
     */
    private int revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            // The actions sit at the right edge, behind the front view.
            View back = getChildAt(0);
            int width = right - left;
            // A width of 400 and a back view 120 wide put the back view at 280 to 400.
            back.layout(width - back.getMeasuredWidth(), back.getTop(), width, back.getBottom());
        }
        View front = frontView();
        // Only STATE_OPEN is restored: with a back view 120 wide, a front view laid out at 0 is
        // shifted by -120.
        if (front != null && state == STATE_OPEN) {
            front.offsetLeftAndRight(-revealWidth() - front.getLeft());
        }
        aborted = false;
    }

    /** True when a layout pass is needed to put the front view back after an abort. */
    public boolean shouldRequestLayout() {
        return aborted;
    }

    /** Stops any running settle animation. */
    public void abort() {
        aborted = true;
        dragHelper.abort();
    }

    public void open(boolean animated) {
        moveTo(-revealWidth(), animated, STATE_OPEN, STATE_OPENING);
    }

    public void close(boolean animated) {
        moveTo(0, animated, STATE_CLOSE, STATE_CLOSING);
    }

    private void moveTo(int left, boolean animated, int finalState, int movingState) {
        View front = frontView();
        if (front == null) {
            return;
        }
        // smoothSlideViewTo returns false when the view is already at the target. That falls
        // through to the immediate move, which sets the final state at once.
        if (animated && dragHelper.smoothSlideViewTo(front, left, front.getTop())) {
            setState(movingState);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            front.offsetLeftAndRight(left - front.getLeft());
            // The state is set after the offset, so the final state wins over any state reported
            // during the abort above.
            setState(finalState);
        }
    }

    public boolean isOpened() {
        return state == STATE_OPEN;
    }

    public boolean isClosed() {
        return state == STATE_CLOSE;
    }

    public void setLockDrag(boolean lock) {
        this.lockDrag = lock;
    }

    public boolean isDragLocked() {
        return lockDrag;
    }

    public void setDragStateChangeListener(DragStateChangeListener listener) {
        this.dragStateChangeListener = listener;
    }

    private void setState(int newState) {
        // The listener hears only real changes, never a repeat of the same state.
        if (state != newState) {
            state = newState;
            if (dragStateChangeListener != null) {
                dragStateChangeListener.onDragStateChanged(newState);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !lockDrag && child == frontView();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the front view within -revealWidth to 0: with a width of 120, -150 becomes
            // -120 and 30 becomes 0.
            return Math.max(-revealWidth(), Math.min(0, left));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return revealWidth();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A leftward fling opens and a rightward one closes. With no velocity the halfway
            // point decides: with a width of 120, left -70 opens and -50 closes.
            boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -revealWidth() / 2);
            int target = open ? -revealWidth() : 0;
            dragHelper.settleCapturedViewAt(target, releasedChild.getTop());
            setState(open ? STATE_OPENING : STATE_CLOSING);
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            int previous = lastDragState;
            lastDragState = dragState;
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setState(STATE_DRAGGING);
            } else if (dragState == ViewDragHelper.STATE_IDLE && previous != ViewDragHelper.STATE_IDLE) {
                View front = frontView();
                setState(front != null && front.getLeft() < 0 ? STATE_OPEN : STATE_CLOSE);
            }
        }
    }
}
