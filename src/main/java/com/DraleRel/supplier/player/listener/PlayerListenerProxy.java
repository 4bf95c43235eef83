/*
 * Forwards each player event to a single wrapped listener fixed at construction, and turns every
 * call into a no-op when that listener is null. Callers can hold a proxy instead of checking for a
 * missing listener before each notification. The class offers no setter, so the target stays the
 * one given to the constructor.
 */
package com.DraleRel.supplier.player.listener;

public class PlayerListenerProxy implements PlayerEventListener {
    /**
     * Target of every forwarded call; assigned only in the constructor and may be null.
     */
    private PlayerEventListener listener;

    /**
     * construct method
     *
     * @param listener
     *            the listener that receives the forwarded calls, may be null
     */
    public PlayerListenerProxy(PlayerEventListener listener) {
        // No null check here; a null target is handled at each call instead.
        this.listener = listener;
    }

    @Override
    public void setFullscreen(boolean isFullScreen) {
        // Each method below repeats this null guard, so a proxy built with null drops every event
        // instead of throwing.
        if (null != listener) {
            listener.setFullscreen(isFullScreen);
        }
    }

    @Override
    public void onStart() {
        if (null != listener) {
            listener.onStart();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (null != listener) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onStop() {
        if(null != listener) {
            listener.onStop();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (null != listener) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onError(int errType, String method_desc, String additional_msg) {
        if (null != listener) {
            // The error details are handed on untouched, including null strings.
            listener.onError(errType, method_desc, additional_msg);
        }
    }

    @Override
    public void onPrepared() {
        if (null != listener) {
            listener.onPrepared();
        }
    }

    @Override
    public void onPlaying() {
        if (null != listener) {
            listener.onPlaying();
        }
    }

    @Override
    public void onPaused() {
        if (null != listener) {
            listener.onPaused();
        }
    }

    @Override
    public void onResumed() {
        if (null != listener) {
            listener.onResumed();
        }
    }

    @Override
    public void onReleased() {
        if (null != listener) {
            listener.onReleased();
        }
    }

    @Override
    public void onCompleted() {
        if (null != listener) {
            listener.onCompleted();
        }
    }

    @Override
    public void onSkip(boolean isSkip, String position) {
        if (null != listener) {
            // Skip flag and position are forwarded as given.
            listener.onSkip(isSkip, position);
        }
    }

    @Override
    public void onRenderStart() {
        if (null != listener) {
            listener.onRenderStart();
        }
    }

    @Override
    public void onPrepareStateChanged(boolean prepared, String msg) {
        if (null != listener) {
            listener.onPrepareStateChanged(prepared, msg);
        }
    }

    @Override
    public void onStopped() {
        if (null != listener) {
            listener.onStopped();
        }
    }

    @Override
    public void onRestarted() {
        if (null != listener) {
            listener.onRestarted();
        }
    }
}
