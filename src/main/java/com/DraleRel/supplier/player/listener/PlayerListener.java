package com.DraleRel.supplier.player.listener;

/**
 * A player event listener that also hears the state of the player's loading view and controls.
 */
public interface PlayerListener extends PlayerEventListener {

    default void onLoading(boolean loading) {
    }

    default void onLoadingHidden() {
    }

    default void onPlayStarted() {
    }

    default void onPlaybackEnded() {
    }

    default void onControlsShown() {
    }

    default void onControlsHidden() {
    }
}
