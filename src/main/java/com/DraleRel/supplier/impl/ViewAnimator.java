package com.DraleRel.supplier.impl;

import android.view.View;

/**
 * Height animation of the picture detail pages (the same as ViewAnimations.animateHeight).
 */
public class ViewAnimator {

    public static void animateHeight(View view, int height, Runnable endAction) {
        ViewAnimations.animateHeight(view, height, endAction);
    }
}
