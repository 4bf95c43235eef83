package com.DraleRel.video;

import com.DraleRel.supplier.player.VideoPreloader;

/**
 * Holds the app's video preloader. Callers treat a null preloader as "no preloading".
 */
public class VideoManager {

    private static final VideoManager INSTANCE = new VideoManager();

    private VideoPreloader preloader;

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    public synchronized VideoPreloader getPreloader() {
        return preloader;
    }

    public synchronized void setPreloader(VideoPreloader preloader) {
        this.preloader = preloader;
    }
}
