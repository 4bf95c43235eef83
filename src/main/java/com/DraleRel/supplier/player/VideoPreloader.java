package com.DraleRel.supplier.player;

/**
 * Preloads the start of feed videos into the player's cache (held by VideoManager).
 */
public interface VideoPreloader {

    /** forgets the queued preloads */
    void reset();

    /** whether size bytes of the source src of video id are preloaded */
    boolean isPreloaded(String id, String src, long size);

    /** the preload now running, or null */
    PreloadTask getPreloadTask();
}
