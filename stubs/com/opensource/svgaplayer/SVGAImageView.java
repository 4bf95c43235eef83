// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which is not available here: it plays nothing and parses nothing, and reports completion.
// An ImageView that "plays" an animation by reporting its end to the callback right away.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private boolean animating;
    private boolean clearsAfterStop = true;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Loops are ignored and onRepeat is never called here, whereas SVGAPlayer repeats the
     * animation for the set number of loops and calls onRepeat between passes.
     */
    public void startAnimation() {
        animating = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!animating) {
                    return;
                }
                animating = false;
                if (callback != null) {
                    callback.onStep(0, 1.0);
                    callback.onFinished();
                }
            }
        });
    }

    public void pauseAnimation() {
        animating = false;
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) {
            videoItem = null;
        }
    }
}
