package com.DraleRel.supplier.player;

/**
 * The controls of the system-player view (video/sysPlayer/DefaultPlayerView): told when the
 * source is prepared, starts, completes and restarts.
 */
public interface PlayerControl {

    default void onPrepared(boolean prepared) {
    }

    default void onStart() {
    }

    default void onComplete() {
    }

    default void onRestart() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    /** position and duration in ms, buffered percent */
    default void onProgress(long position, long duration, int buffered) {
    }
}
