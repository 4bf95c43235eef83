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
}
