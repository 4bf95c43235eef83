/*
 * Starts and stops an SVGA animation on the svga_view view inside an item view, and skips items
 * without one; reset does nothing.
 */
package com.DraleRel.home.feed.picture.animation;

import android.view.View;

import com.DraleRel.R;
import com.opensource.svgaplayer.SVGAImageView;

public class SvgaItemAnimator implements ItemAnimator {

    @Override
    public void startAnimation(View convertView) {
        SVGAImageView view = convertView.findViewById(R.id.svga_view);
        if (view == null) {
            return;
        }

        // Unlike the Lottie animator, this starts without first checking whether the view is
        // already animating.
        view.startAnimation();
    }

    @Override
    public void stopAnimation(View convertView) {
        SVGAImageView view = convertView.findViewById(R.id.svga_view);
        if (view == null) {
            return;
        }

        // Stops only while the view reports that it is animating.
        if (view.isAnimating()) {
            view.stopAnimation();
        }
    }

    @Override
    public void resetAnimation(View convertView) {

    }
}
