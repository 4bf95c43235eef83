// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which is not available here: it plays nothing and parses nothing, and reports completion.
// An empty animation: no frames, no size.
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {
    private final String cacheKey;
    private final SVGARect videoSize = new SVGARect(0, 0, 0, 0);

    public SVGAVideoEntity(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return 20;
    }

    public int getFrames() {
        return 0;
    }
}
