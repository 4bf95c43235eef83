/*
 * Lets a child view be dragged to the right to close it. onInterceptTouchEvent watches each
 * gesture from its down event and claims it once a mostly horizontal rightward move passes the
 * touch slop and the checker agrees. From then on onTouchEvent moves the view with translationX
 * and, on release, either slides it out and calls onClose or animates it back to zero. The two
 * handlers share the dragging flag and the down position, both reset on every down event.
 */
package com.peldavo.gids.baselibs.UI.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A container whose slide view can be dragged to the right to close it. A drag starts only when
 * the intercept checker (if any) allows it; released past a third of the width (or flung right)
 * the view slides out and {@link #onClose()} runs, otherwise it slides back.
 */
public class SliderCloseView extends FrameLayout {

    /**
     * Asked on each qualifying move; returning false leaves the gesture with the children.
     */
    public interface InterceptChecker {
        boolean canIntercept();
    }

    private View slideView;
    private InterceptChecker interceptChecker;
    private final int touchSlop;
    private final int minFling;
    /**
     * Raw screen position of the down event; once a drag starts, downX moves to the point where it
     * started, so the view does not jump by the slop.
     */
    private float downX;
    private float downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SliderCloseView(Context context) {
        this(context, null);
    }

    public SliderCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        // In pixels per second, the same unit computeCurrentVelocity(1000) yields in onTouchEvent.
        minFling = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setSlideView(View view) {
        this.slideView = view;
    }

    public View getSlideView() {
        // Falls back to the first child when no slide view was set, and to null when there are no
        // children.
        return slideView != null ? slideView : (getChildCount() > 0 ? getChildAt(0) : null);
    }

    public void setInterceptChecker(InterceptChecker checker) {
        this.interceptChecker = checker;
    }

    /** Called when the view has been slid out. */
    public void onClose() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Reset on each down event so a finished or refused drag cannot carry over into
                // the next gesture.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // With a slop of 8 px, dx 20 and dy 9 start a drag (20 > 18), while dx 20 and dy
                // 11 do not; leftward moves never qualify because dx must be positive.
                if (dx > touchSlop && Math.abs(dx) > Math.abs(dy) * 2
                        && (interceptChecker == null || interceptChecker.canIntercept())) {
                    dragging = true;
                    downX = ev.getRawX();
                    // Returning true takes over the rest of the gesture: the children receive a
                    // cancel and later events go to onTouchEvent.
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
        View view = getSlideView();
        // Without an active drag or a view, touches get FrameLayout's default handling.
        if (!dragging || view == null) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so that dragging back past the start never moves the view left.
                view.setTranslationX(Math.max(0, ev.getRawX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                // A cancel never closes the view. With a width of 900, a release at translation
                // 320 closes it (320 > 300); a release at 250 closes it only if the rightward
                // velocity exceeds minFling.
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (view.getTranslationX() > getWidth() / 3f || vx > minFling);
                if (close) {
                    slideOut(view);
                } else {
                    // Clearing the listener stops a slide-out listener still attached to the
                    // view's animator from firing onClose at the end of this return animation.
                    view.animate().translationX(0).setDuration(200).setListener(null).start();
                }
                return true;
            default:
                // Other actions are consumed so the drag keeps the gesture until up or cancel.
                return true;
        }
    }

    private void slideOut(final View view) {
        view.animate().translationX(getWidth()).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is cleared before onClose so later animations of this view do not
                // close it again; the view is then put back at 0, ready to be shown again.
                view.animate().setListener(null);
                onClose();
                view.setTranslationX(0);
            }
        }).start();
    }
}
