package com.DraleRel.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Full-screen media container that closes by sliding down: a downward drag moves the slide view
 * with the finger, and releasing past a quarter of the height slides it out (finish), else it goes
 * back. The drag starts only when the enable callback allows it (e.g. an image that is not zoomed).
 */
public class SlideDownLayout extends FrameLayout {

    public interface SlideDownCallback {
        /** percent 0..1 of the height dragged; cancelled when the view went back */
        default void onSlide(double percent, boolean cancelled) {
        }

        default void onSlideFinished(boolean exitToBottom) {
        }

        default boolean canSlideDown() {
            return true;
        }
    }

    private View slideView;
    private SlideDownCallback listener;
    private SlideDownCallback enableImp;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean sliding;

    public SlideDownLayout(Context context) {
        this(context, null);
    }

    public SlideDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideView(View view) {
        this.slideView = view;
    }

    public void setOnSlidingListener(SlideDownCallback listener) {
        this.listener = listener;
    }

    public void setEnableSlideImp(SlideDownCallback enableImp) {
        this.enableImp = enableImp;
    }

    private View target() {
        return slideView != null ? slideView : (getChildCount() > 0 ? getChildAt(0) : null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = Math.abs(ev.getX() - downX);
                if (dy > touchSlop && dy > dx * 2 && ev.getPointerCount() == 1
                        && (enableImp == null || enableImp.canSlideDown())) {
                    sliding = true;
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
        View v = target();
        if (!sliding || v == null) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getY() - downY);
        int height = Math.max(1, getHeight());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                v.setTranslationY(dy);
                if (listener != null) {
                    listener.onSlide(dy / height, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                final boolean exit = ev.getActionMasked() == MotionEvent.ACTION_UP && dy > height / 4f;
                v.animate().translationY(exit ? height : 0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!exit && listener != null) {
                            listener.onSlide(0, true);
                        }
                        if (listener != null) {
                            listener.onSlideFinished(exit);
                        }
                    }
                }).start();
                return true;
            default:
                return true;
        }
    }
}
