package com.DraleRel.supplier.player;

import android.content.Context;
import android.view.View;

import com.DraleRel.supplier.video.VideoItem;

/**
 * What a player tells the view that controls it (the control overlay, or a container that hosts
 * the player): the video and player it controls, progress, and the play states. The engine fires
 * onRenderStart, onPlaying, onPaused, onPlaybackStopped, onCompletion, onRestarted and
 * onPrepareStateChanged; where a control knows the same event under another name, the default of
 * the first passes it on to the second. Every member has a default, so an implementation
 * overrides only what it uses.
 */
public interface GestureCallback {

    // ---- the view ----

    default View getView(Context context) {
        return createView(context);
    }

    default View createView(Context context) {
        return createPlayerView(context);
    }

    default View createPlayerView(Context context) {
        return null;
    }

    // ---- what it controls ----

    default void setVideo(VideoItem video) {
    }

    default void setPlayerEntity(PlayerEntity entity) {
    }

    default void setControllerVisible(boolean visible) {
        setControlsHidden(!visible);
    }

    default void setControlsHidden(boolean hidden) {
    }

    default void syncControls() {
    }

    default void setFullScreen(boolean fullScreen) {
        onFullScreenChanged(fullScreen);
    }

    default void onFullScreenChanged(boolean fullScreen) {
    }

    default void setMuted(boolean muted) {
    }

    default void setCompleted(boolean completed) {
    }

    default void reset() {
    }

    // ---- events fired by the engine ----

    default void onPrepareStateChanged(boolean prepared, String msg) {
        onPlayStateChanged(prepared, msg);
        onPrepared(prepared, msg);
    }

    default void onPrepared() {
        onReady();
    }

    default void onRenderStart() {
        onPlayStart();
    }

    default void onPlaying() {
        onPlayResume();
    }

    default void onPaused() {
        onPlayPause();
    }

    default void onPlaybackStopped() {
        onPlayStop();
    }

    default void onCompletion() {
        onPlayComplete();
    }

    default void onRestarted() {
        onRestore();
    }

    /** position and duration in the engine's time unit; buffered likewise */
    default void onProgress(long progress, long duration, int buffered) {
    }

    default void onBuffering(boolean buffering) {
    }

    // ---- the same events under the names the controls use ----

    default void onPlayStateChanged(boolean playing, String url) {
        onPlayingChanged(playing);
    }

    default void onPlayingChanged(boolean playing) {
    }

    default void onPrepared(boolean success, String msg) {
        onResult(success, msg);
    }

    default void onResult(boolean success, String msg) {
    }

    default void onReady() {
    }

    default void onPlayStart() {
        onStart();
    }

    default void onStart() {
    }

    default void onPlayPause() {
        onPlayPaused();
    }

    default void onPlayPaused() {
        onPause();
    }

    default void onPause() {
    }

    default void onPlayResume() {
        onPlayResumed();
    }

    default void onPlayResumed() {
        onResume();
    }

    default void onResume() {
    }

    default void onPlayStop() {
        onPlayStopped();
    }

    default void onPlayStopped() {
        onEnd();
    }

    default void onEnd() {
    }

    default void onPlayComplete() {
        onPlayFinished();
    }

    default void onPlayFinished() {
        onComplete();
    }

    default void onComplete() {
    }

    default void onRestore() {
        onReplay();
    }

    default void onReplay() {
    }

    default void onPlayFailed(boolean validUrl, String errorMsg) {
    }

    /** the player was reset to a new source; true when the control cleared its progress */
    default boolean onPlayerReset() {
        return false;
    }

    default void updatePlayState(boolean playing, String message) {
    }

    default void onRelease() {
    }

    default void onDestroy() {
        onDestroyPlayer();
    }

    default void onDestroyPlayer() {
    }

    // ---- touches ----

    default void onTap() {
    }

    default boolean isGestureEnabled() {
        return true;
    }

    // ---- state queries ----

    default boolean isPlaying() {
        return isPlaybackActive();
    }

    default boolean isPlaybackActive() {
        return false;
    }

    default boolean isFullScreen() {
        return false;
    }

    default boolean isSeekable() {
        return false;
    }

    default boolean isShowing() {
        return false;
    }

    default boolean isLocked() {
        return false;
    }
}
