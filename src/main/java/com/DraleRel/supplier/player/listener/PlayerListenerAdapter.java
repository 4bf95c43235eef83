package com.DraleRel.supplier.player.listener;

/**
 * A PlayerListener to extend: loading start/end, the first frame and the end of playback arrive
 * as onLoading, onPlayStarted and onPlaybackEnded; everything else does nothing unless overridden.
 */
public abstract class PlayerListenerAdapter extends PlayerCallback implements PlayerListener {

    @Override
    public void onStart() {
        super.onStart();
        onLoading(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        onLoading(false);
    }

    @Override
    public void onPlayStart() {
        onPlayStarted();
    }

    @Override
    public void onPlayEnd() {
        onPlaybackEnded();
    }
}
