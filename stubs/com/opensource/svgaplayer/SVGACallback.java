// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which is not available here: it plays nothing and parses nothing, and reports completion.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();

    default void onPause() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
