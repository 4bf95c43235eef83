package com.DraleRel.supplier.music;

import com.DraleRel.supplier.player.BunRepeatModel;

/**
 * What the music player tells its listeners (the music service, the music bar). The player fires
 * onFirstFrameRendered, onPlaying, onPaused, onBufferingStart/End, onCompletion, onProgress,
 * onMusicChanged, onIndexChanged and onRepeatModelChanged; where a listener knows an event under
 * another name, the default of the first passes it on to the second. Every member has a default.
 */
public interface MusicCallback {

    default void onPrepared() {
    }

    default void onFirstFrameRendered() {
        onStarted();
    }

    /** the track plays (again) */
    default void onPlaying() {
        onStarted();
    }

    default void onStarted() {
        onStart();
    }

    default void onResumed() {
        onResume();
    }

    default void onPaused() {
        onPause();
    }

    default void onStopped() {
        onStop();
    }

    default void onCompletion() {
        onCompleted();
    }

    default void onCompleted() {
        onComplete();
    }

    default void onBufferingStart() {
        onLoading();
    }

    default void onBufferingEnd() {
        onIdle();
    }

    default void onStateChanged(boolean playWhenReady, String reason) {
    }

    /** position and duration in ms, buffer in the same unit as position */
    default void onProgress(long position, long duration, int buffer) {
    }

    default void onReleased() {
    }

    default void onMusicChanged(Music current) {
        bindTrack(current);
    }

    default void onIndexChanged(int index) {
        onPlayed(index);
    }

    default void onPlayerAttached(MusicPlayer player) {
        setPlayerController(player);
    }

    default void onRepeatModelChanged(BunRepeatModel model) {
        updateRepeatIcon(model);
    }

    // ---- the same events under the names of the music bar ----

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onComplete() {
    }

    default void onLoading() {
    }

    default void onIdle() {
    }

    default void onSeekComplete() {
    }

    default void onError(boolean show, String errorString) {
    }

    default void onPlayed(int index) {
    }

    default void bindTrack(Music music) {
    }

    default void setPlayerController(MusicPlayer player) {
    }

    default void updateRepeatIcon(BunRepeatModel model) {
    }
}
