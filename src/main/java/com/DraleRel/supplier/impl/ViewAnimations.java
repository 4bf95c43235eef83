package com.DraleRel.supplier.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Short view animations of the player and detail screens: fade in/out, slide along x, height
 * change, and the swipe tip. Each takes an action run when it starts and one run when it ends
 * (either may be null).
 */
public class ViewAnimations {

    public static final long DURATION = 300;

    /** makes the view visible and raises its alpha to 1 */
    public static void fadeIn(final View view, final Runnable startAction, final Runnable endAction) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(DURATION)
                .withStartAction(startAction)
                .withEndAction(endAction)
                .start();
    }

    /** lowers the view's alpha to 0, then hides it */
    public static void fadeOut(final View view, final Runnable startAction, final Runnable endAction) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION)
                .withStartAction(startAction)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                })
                .start();
    }

    /** moves the view along x from from to to (pixels) */
    public static void translateX(View view, float from, float to, final Runnable startAction, final Runnable endAction) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
        animator.setDuration(DURATION);
        animator.addListener(runAround(startAction, endAction));
        animator.start();
    }

    /** changes the view's layout height to height (pixels, or a LayoutParams size) */
    public static void animateHeight(final View view, final int height, final Runnable endAction) {
        if (view == null) {
            return;
        }
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        int target = height;
        if (height < 0 && view.getParent() instanceof View) {
            // MATCH_PARENT: grow to the parent's height, then keep MATCH_PARENT
            target = ((View) view.getParent()).getHeight();
        }
        int from = view.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                params.height = height;
                view.setLayoutParams(params);
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        animator.start();
    }

    /**
     * The swipe tip: the view slides offset pixels to the left and back, then once more over
     * round pixels; repeat times in all.
     */
    public static void animateSlideTip(View view, int repeat, float offset, float round,
                                       final Runnable startAction, final Runnable endAction) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, -offset, 0f, -round, 0f);
        animator.setDuration(DURATION * 4);
        animator.setRepeatCount(Math.max(0, repeat - 1));
        animator.addListener(runAround(startAction, endAction));
        animator.start();
    }

    /** runs startAction when the animation starts and endAction when it ends (either may be null) */
    private static Animator.AnimatorListener runAround(final Runnable startAction, final Runnable endAction) {
        return new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startAction != null) {
                    startAction.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }
        };
    }
}
