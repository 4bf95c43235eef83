package com.DraleRel.supplier.player;

/**
 * Playback state events of one player. The engines fire onPrepareStateChanged, onRenderStart,
 * onPlaying, onPaused, onPlaybackStopped, onCompletion and onRestarted; listeners take them under
 * the names they override. Where two names mean one event, the default of the first passes it on
 * to the second, so a listener overrides only the names it cares about.
 */
public interface PlayerCallback {

    /** preparing finished */
    default void onPrepared() {
    }

    /** playback state became "playing" */
    default void onPlaying() {
        onResumed();
    }

    default void onPaused() {
        onPause();
    }

    default void onResumed() {
        onResume();
    }

    default void onReleased() {
    }

    /** playback reached the end */
    default void onCompleted() {
        onComplete();
    }

    default void onSkip(boolean isSkip, String position) {
    }

    /** preparing started (prepared false) or finished (prepared true) */
    default void onPrepareStateChanged(boolean prepared, String msg) {
        if (prepared) {
            onPrepared();
        }
        onPrepareResult(prepared, msg);
    }

    default void onPrepareResult(boolean success, String msg) {
    }

    /** the first frame is on screen */
    default void onRenderStart() {
        onStarted();
    }

    default void onStarted() {
    }

    default void onPlaybackStopped() {
        onStopped();
    }

    default void onStopped() {
        onStopPlayback();
    }

    default void onStopPlayback() {
    }

    default void onCompletion() {
        onCompleted();
    }

    default void onComplete() {
    }

    default void onRestarted() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onStopAll() {
    }

    // ---- the event names of the ExoPlayer core ----

    default void onPlayStateChanged(boolean playing, String url) {
    }

    default void onPlayStop() {
    }

    default void onPlayPause() {
    }

    default void onPlayResume() {
    }

    default void onPlayComplete() {
    }

    default void onLoadingStart() {
    }

    default void onLoadingEnd() {
    }

    default void onRestore() {
    }
}
