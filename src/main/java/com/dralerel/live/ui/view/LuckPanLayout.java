package com.dralerel.live.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * The lucky wheel's disc: startRotate spins it a few turns and stops with the given sector at the
 * pointer (top); the listener then hears which sector won.
 */
public class LuckPanLayout extends FrameLayout {
    /** Sectors on the wheel art. */
    public static final int SECTORS = 6;

    public interface OnAnimationEndListener {
        void onLuckPanStopped(int index);
    }

    private OnAnimationEndListener listener;
    private ValueAnimator animator;

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationEndListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    /**
     * Spins to sector index. speed scales the spin time (100 = 4 seconds, larger is slower).
     */
    public void startRotate(final int index, int speed) {
        if (animator != null) {
            animator.cancel();
        }
        float sector = 360f / SECTORS;
        float start = getRotation() % 360f;
        // sector index ends under the pointer at the top: its centre is turned to 0 degrees
        float target = 360f * 5 + (360f - (index % SECTORS) * sector - sector / 2f);
        animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(Math.max(1000L, 40L * Math.max(speed, 1)));
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(a -> setRotation((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onLuckPanStopped(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
