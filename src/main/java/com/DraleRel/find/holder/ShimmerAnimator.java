/*
 * Slides a light view horizontally: after a 2-second delay it moves from −60 dp to 160 dp over 2
 * seconds, then plays one more pass. The view is visible while the animation runs and hidden when
 * it ends. start and stop ignore calls made in the wrong state, and release stops the animation
 * and drops the animator so later calls do nothing.
 */
package com.DraleRel.find.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.peldavo.gids.baselibs.utils.DensityUtils;

class ShimmerAnimator {
    private ValueAnimator animator;

    ShimmerAnimator(View view) {
        setupAnimator(view);
    }

    private void setupAnimator(final View view) {
        animator = ObjectAnimator.ofFloat(view, "translationX",
                new float[]{-DensityUtils.dip2px(view.getContext(), 60), DensityUtils.dip2px(view.getContext(), 160)});
        animator.setDuration(2000);
        // A repeat count of 1 means two passes in total, about 4 seconds after the delay; the
        // shimmer does not loop.
        animator.setRepeatCount(1);
        animator.setStartDelay(2000);//延迟两秒 开始播放
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after cancel, so stop hides the view too.
                view.setVisibility(View.GONE);
            }
        });
    }

    void start() {
        // Calling start on a running animator does nothing, so repeated binds do not restart a
        // pass in progress.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    void stop() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    void release() {
        stop();
        // From here on, start and stop see null and do nothing.
        animator = null;
    }
}
