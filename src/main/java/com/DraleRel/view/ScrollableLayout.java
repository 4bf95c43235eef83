/*
 * Keeps currentY, the header's scroll offset, within 0..maxY. Every scroll, whether from a drag, a
 * fling or setMaxY, goes through scrollTo, which clamps the offset and tells the listener when it
 * changes. Interception takes over a vertical drag only when the header can move that way.
 * onTouchEvent turns finger movement into scrollBy and a release into a Scroller fling, which
 * computeScroll then steps frame by frame.
 */
package com.DraleRel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * A layout (a RelativeLayout: the home tab's content root is one) whose first part (the header) scrolls away, up to maxY, before the inner list
 * (given through {@link #getHelper()}) scrolls; pulling down at the top of the list brings the
 * header back. Scroll positions are reported to the listener.
 */
public class ScrollableLayout extends RelativeLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public interface ScrollListener extends OnScrollListener {
    }

    /**
     * Asked only whether the inner list is at its top, which gates pulling the header back down.
     */
    private final ScrollChecker helper = new ScrollChecker();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private int maxY;
    private int currentY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollChecker getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setMaxY(int maxY) {
        // Compared with the clamped value, so a negative argument while maxY is already 0 causes
        // no relayout.
        if (this.maxY != Math.max(0, maxY)) {
            // the content's measured height grows by maxY (onMeasure)
            requestLayout();
        }
        this.maxY = Math.max(0, maxY);
        // When maxY shrinks below the current offset, the offset drops to the new limit and the
        // listener is told.
        if (currentY > this.maxY) {
            scrollTo(0, this.maxY);
        }
    }

    public int getMaxY() {
        return maxY;
    }

    public int getCurrentY() {
        return currentY;
    }

    /** The header is fully shown and the inner list is scrolled to its top. */
    public boolean isAtTop() {
        return currentY <= 0 && helper.isAtTop();
    }

    public boolean isHeaderCollapsed() {
        return currentY >= maxY;
    }

    /** Called when a drag ends; subclasses may animate the header back. Returns true if they did. */
    protected boolean animateHeaderCollapse() {
        return false;
    }

    @Override
    public void scrollBy(int dx, int dy) {
        scrollTo(0, currentY + dy);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example: with maxY 300, y 350 gives 300 and y -20 gives 0. x is ignored, so the layout
        // never scrolls sideways.
        int target = Math.max(0, Math.min(y, maxY));
        super.scrollTo(0, target);
        // The listener hears only real changes, so repeated scrolls at a limit stay quiet.
        if (target != currentY) {
            currentY = target;
            if (onScrollListener != null) {
                onScrollListener.onScroll(currentY, maxY);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is measured taller by maxY so that it fills the view once the header is gone.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a height of 1000 with maxY 300 re-measures at exactly 1300. An unspecified
        // height keeps the first measure.
        if (maxY > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                // A drag starts only past the touch slop and when vertical travel beats horizontal
                // travel, which leaves sideways gestures to the children.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx) {
                    boolean up = dy < 0;
                    // Upward drags are taken while the header can still collapse. Downward drags
                    // are taken only while the header is partly hidden and the inner list is at
                    // its top; otherwise the list scrolls itself.
                    if ((up && currentY < maxY) || (!up && currentY > 0 && helper.isAtTop())) {
                        dragging = true;
                        // Reset so the first move doesn't jump by the slop distance already
                        // travelled.
                        lastY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true while dragging takes the rest of the gesture from the children and sends
        // it to onTouchEvent.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta: lastY 500 to y 480 scrolls the header
                // up by 20.
                int delta = (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollBy(0, delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                // Negated because an upward fling has a negative touch velocity but must scroll
                // toward maxY.
                int velocityY = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A subclass animation takes priority. Otherwise a fast enough release flings
                // within 0..maxY.
                if (!animateHeaderCollapse() && Math.abs(velocityY) > minimumVelocity) {
                    scroller.fling(0, currentY, 0, velocityY, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame goes through scrollTo, which keeps the clamp and the listener, and asks
            // for another frame until the Scroller finishes.
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
