package com.DraleRel.supplier.player.listener;

/**
 * A PlayerEventListener to extend: every event does nothing unless overridden. The engine's events
 * also arrive here under the names the screens use (onPlayStart, onPlayEnd, onLoading,
 * onPlayResult...).
 */
public abstract class PlayerCallback implements PlayerEventListener {

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onError(int errType, String method_desc, String additional_msg) {
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
    }

    /** loading (buffering) started */
    @Override
    public void onStart() {
        onLoading();
    }

    /** loading (buffering) ended */
    @Override
    public void onStop() {
    }

    @Override
    public void onPrepareResult(boolean success, String msg) {
        onPrepared(success, msg);
        onPlayResult(success, msg);
    }

    @Override
    public void onStarted() {
        onPlayStart();
    }

    @Override
    public void onResume() {
        onPlayResume();
    }

    @Override
    public void onPause() {
        onPlayPause();
    }

    @Override
    public void onStopPlayback() {
        onPlayStop();
    }

    @Override
    public void onComplete() {
        onPlayEnd();
    }

    public void onPrepared(boolean success, String msg) {
    }

    public void onPlayResult(boolean success, String errorMsg) {
    }

    public void onPlayStart() {
    }

    public void onPlayEnd() {
    }

    public void onLoading() {
    }

    public void onIdle() {
    }

    /** asks for the video to play again */
    public void onRestart() {
    }

    public void onStateReset() {
    }

    public void hideBackButton() {
    }

    public void showBackButton() {
    }

    public void hideOverlay() {
    }

    public void onOverlayDismissed() {
    }

    public void requestExit() {
    }
}
