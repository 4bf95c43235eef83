/*
 * Plays and cancels a Lottie animation on the btn_icon view inside an item view, and skips items
 * without one; reset does nothing.
 */
package com.DraleRel.home.feed.picture.animation;

import android.animation.Animator;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.supplier.impl.SimpleAnimatorListener;
import com.airbnb.lottie.LottieAnimationView;

public class LottieItemAnimator implements ItemAnimator {

    /**
     * A listener with no overrides, kept as one instance so that removing it before adding stops
     * it being attached twice.
     */
    private final Animator.AnimatorListener iconListener = new SimpleAnimatorListener() {
    };

    @Override
    public void startAnimation(View convertView) {
        LottieAnimationView icon = convertView.findViewById(R.id.btn_icon);
        if (icon == null) {
            return;
        }

        // Returning here keeps a repeated onRecycle from restarting the icon mid-play.
        if (icon.isAnimating()) {
            //动画正在播放时直接返回
            return;
        }

        icon.playAnimation();
        // A repeat count of 5 means the animation runs six times in all.
        icon.setRepeatCount(5);
        icon.removeAnimatorListener(iconListener);
        icon.addAnimatorListener(iconListener);
    }

    @Override
    public void stopAnimation(View convertView) {
        LottieAnimationView icon = convertView.findViewById(R.id.btn_icon);
        if (icon == null) {
            return;
        }

        // Cancels only a running animation.
        if (icon.isAnimating()) {
            icon.cancelAnimation();
        }
    }

    @Override
    public void resetAnimation(View convertView) {

    }
}
