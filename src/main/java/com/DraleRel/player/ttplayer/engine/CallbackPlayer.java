/*
 * Extends EnginePlayer so that playback events also drive the progress timer and reach one
 * optional GestureCallback. Each override runs the inherited handling first. It then starts or
 * stops the timer: rendering, playing and restarting start it, while pausing, stopping and
 * completion stop it. Finally it forwards the event to the GestureCallback. The timer's samples
 * come back through onProgress, which passes them on as position, duration and an int buffered
 * value.
 */
package com.DraleRel.player.ttplayer.engine;

import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.listener.PlayerEventListener;

public class CallbackPlayer extends EnginePlayer {
    private GestureCallback listener;

    public CallbackPlayer(PlayerEventListener l) {
        super(l);
    }

    public void setListener(GestureCallback l) {
        // Passing the same instance again is a no-op; passing null clears the target, so later
        // events reach only the superclass chain.
        if(listener != null && listener == l) return;
        listener = l;
    }

    @Override
    public void onRenderStart() {
        super.onRenderStart();
        startTimer();
        // The field is read once into a local so that a concurrent setListener(null) between the
        // check and the call cannot cause a null dereference; the same pattern repeats below.
        GestureCallback l = listener;
        if(l != null) {
            l.onRenderStart();
        }
    }

    @Override
    public void onPaused() {
        super.onPaused();
        stopTimer();
        GestureCallback l = listener;
        if(l != null) {
            l.onPaused();
        }
    }

    @Override
    public void onPlaying() {
        super.onPlaying();
        startTimer();
        GestureCallback l = listener;
        if(l != null) {
            l.onPlaying();
        }
    }

    @Override
    public void onPlaybackStopped() {
        super.onPlaybackStopped();
        stopTimer();
        GestureCallback l = listener;
        if(l != null) {
            l.onPlaybackStopped();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        stopTimer();
        GestureCallback l = listener;
        if(l != null) {
            l.onCompletion();
        }
    }

    @Override
    public void onRestarted() {
        super.onRestarted();
        startTimer();
        GestureCallback l = listener;
        if(l != null) {
            l.onRestarted();
        }
    }

    @Override
    public void onPrepareStateChanged(boolean prepared, String msg) {
        super.onPrepareStateChanged(prepared, msg);
        GestureCallback l = listener;
        if(l != null) {
            l.onPrepareStateChanged(prepared, msg);
            // Every prepare change is forwarded, and a true value additionally fires onPrepared
            // right after it.
            if(prepared) {
                l.onPrepared();
            }
        }
    }

    @Override
    protected void onProgress(PlaybackProgress progress) {
        GestureCallback l = listener;
        if(l != null) {
            // buffered is narrowed from long to int here; position and duration stay long.
            l.onProgress(progress.position, progress.duration, (int)progress.buffered);
        }
    }

    @Override
    public void restart() {
        super.restart();
        // This calls the inherited onRestarted directly and bypasses this class's override, so
        // this path does not start the timer and the GestureCallback gets exactly one onRestarted.
        // The notification is sent as soon as the seek is requested, without waiting for the seek
        // to complete.
        super.onRestarted();
        GestureCallback l = listener;
        if(l != null) {
            l.onRestarted();
        }
    }
}
