/*
 * Wraps PlaybackController as a PlayerEntity and fans each player event out to up to three
 * receivers: the control overlay set by setPlayerCtrl, the PlayerEventListener given to init and
 * the Listener given to setListener. Progress is polled by a Timer every 100 ms and handed through
 * a Handler to the overlay's onProgress. Polling starts when the first frame renders or playback
 * resumes, and stops on pause, stop, end and release. A player error on a local proxy URL leads to
 * a new playback attempt against the address carried in its query instead of an error report.
 */
package com.DraleRel.player.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.DraleRel.player.exoplayer.playback.PlaybackController;
import com.DraleRel.player.exoplayer.playback.PlaybackPosition;
import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlayerCallback;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.listener.PlayerEventListener;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;

import java.util.Timer;
import java.util.TimerTask;

public class ExoplayerCore extends PlaybackController implements PlayerEntity {
    private Listener listener;
    private PlayerEventListener playerListener;
    /**
     * Created without an explicit Looper, so it delivers on the looper of the thread that
     * constructs this object; dispatchEvent runs there, not on the Timer thread.
     */
    private Handler handler;
    protected Timer timer;
    /**
     * Message code that marks the progress messages sent by ProgressTask.
     */
    protected final int progressWhat = 20;

    private GestureCallback playerCtrl;

    /**
     * Callbacks the hosting view supplies for full screen, its Context and video size changes, on
     * top of PlayerCallback.
     */
    public interface Listener extends PlayerCallback {
        boolean isFullScreen();

        void toggleFullScreen();

        Context getViewContext();

        void onVideoSizeChanged(int width, int height);
    }

    public ExoplayerCore() {
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == progressWhat) {
                    PlaybackPosition progress = (PlaybackPosition) msg.obj;
                    dispatchEvent(progress);
                }
            }
        };
    }

    /**
     * Cancels any earlier timer first so only one ProgressTask polls at a time; the first run is
     * immediate, then every 100 ms on the Timer's own thread.
     */
    public void startTimer() {
        stopTimer();
        this.timer = new Timer();
        ProgressTask task = new ProgressTask();
        this.timer.schedule(task, 0, 100);
    }

    /**
     * Timer.cancel stops future runs, and nulling the field makes repeated calls do nothing.
     */
    public void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * The buffered position is narrowed to int and passed in the buffer slot of onProgress; with
     * no overlay attached the sample is dropped and false returned.
     */
    public boolean dispatchEvent(PlaybackPosition progress) {
        if (playerCtrl == null) {
            return false;
        }
        playerCtrl.onProgress(progress.position, progress.duration, (int) progress.bufferedPosition);
        return true;
    }

    /**
     * ExoPlayer calls these LoadControl hooks on its playback thread, so the notifications are
     * re-posted through ThreadUtils.post. Preparation reports a playing state; stopping reports
     * stop and halts polling.
     */
    private LoadControl loadControl = new DefaultLoadControl() {
        @Override
        public void onPrepared() {
            super.onPrepared();
            ThreadUtils.post(() -> notifyPrepared());
        }

        private void notifyPrepared() {
            notifyState(true);
        }

        @Override
        public void onStopped() {
            super.onStopped();
            ThreadUtils.post(() -> notifyStopped());
        }

        private void notifyStopped() {
            notifyStop();
            stopTimer();
        }

    };

    @Override
    protected LoadControl createLoadControl() {
        return loadControl;
    }

    /**
     * Stores the event listener and initializes the controller with the context; returns this for
     * chaining.
     */
    public PlayerEntity init(Context context, PlayerEventListener listener) {
        playerListener = listener;
        super.initialize(context);
        return this;
    }

    public PlayerEntity setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void setPlayerCtrl(GestureCallback c) {
        // Passing the same overlay again changes nothing; null detaches the overlay so progress
        // samples are dropped.
        if (playerCtrl != null && playerCtrl == c) {
            return;
        }
        playerCtrl = c;
    }

    // Takes the original http(s) address from the "u" parameter of a local proxy URL.
    private String extractUrl(String url) {
        // Any input that is not a local proxy URL with an http or https u parameter yields "",
        // which onPlayerError takes as the signal to report the error.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("http://127.0.0.1")) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String u = uri.getQueryParameter("u");
        if (TextUtils.isEmpty(u)) {
            return "";
        }
        if (!u.startsWith("http://") && !u.startsWith("https://")) {
            return "";
        }
        // Everything from the first comma on is dropped, so a u value of the form "address,rest"
        // returns just "address"; without a comma u comes back whole.
        int index = u.indexOf(",");
        if (index == -1) {
            return u;
        }
        return u.substring(0, index);
    }

    @Override
    public boolean release() {
        // Stopping the timer first keeps ProgressTask from polling a released player.
        stopTimer();
        return super.release();
    }

    @Override
    protected void onPlayerChanged(Player player) {

        // A new player instance clears the overlay's bars and reports a non-playing state to all
        // receivers.
        if (playerCtrl != null) {
            playerCtrl.onPlayerReset();
        }
        notifyState(false);
    }

    @Override
    protected void onPlayerError(int errorType, String message) {
        // A usable proxied address restarts playback directly from it at position 0 with an empty
        // id, which needs setListener to have supplied a listener for its context. Otherwise the
        // error goes to playerListener with mediaUrl, or "" when it is null.
        String u = extractUrl(mediaUrl);
        if (TextUtils.isEmpty(u)) {
            if (playerListener != null) {
                String url = mediaUrl != null ? mediaUrl : "";
                playerListener.onError(errorType, url, message);
            }
        } else {
            preparePlayback(listener.getViewContext(), "", u, 0L);
        }
    }

    @Override
    protected void onFirstFrameRendered() {
        // Start is reported and polling begins only once a frame is actually rendered, not when
        // preparation finishes.
        notifyStart();
        startTimer();
    }

    @Override
    protected void onVideoSizeChanged(int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    protected void onPausedChanged(boolean paused) {
        if (paused) {
            notifyPause();
            stopTimer();
        } else {
            notifyResume();
            startTimer();
        }
    }

    @Override
    protected void onLoadingChanged(boolean isLoading) {
        // Each loading change maps to exactly one of onLoadingStart or onLoadingEnd.
        if (isLoading) {
            if (playerListener != null) {
                playerListener.onLoadingStart();
            }
        }
        if (!isLoading) {
            if (playerListener != null) {
                playerListener.onLoadingEnd();
            }
        }
    }

    @Override
    protected void onPlaybackEnded() {
        // The end of playback reaches every receiver as onPlayComplete, and polling stops.
        notifyRelease();
        stopTimer();
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void toggleFullScreen() {
        if (listener != null) {
            listener.toggleFullScreen();
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {

    }

    @Override
    public boolean isFullScreen() {
        if (listener != null) {
            return listener.isFullScreen();
        }
        return false;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void onHostResume() {

    }

    /**
     * Every notify helper calls the overlay first, then playerListener, then listener, skipping
     * any that is null; state changes always carry an empty URL.
     */
    private void notifyState(boolean playing) {
        if (playerCtrl != null) {
            playerCtrl.onPlayStateChanged(playing, "");
        }
        if (playerListener != null) {
            playerListener.onPlayStateChanged(playing, "");
        }
        if (listener != null) {
            listener.onPlayStateChanged(playing, "");
        }
    }

    private void notifyStart() {
        if (playerCtrl != null) {
            playerCtrl.onPlayStart();
        }
        if (playerListener != null) {
            playerListener.onPlayStart();
        }
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    private void notifyStop() {
        if (playerCtrl != null) {
            playerCtrl.onPlayStop();
        }
        if (playerListener != null) {
            playerListener.onPlayStop();
        }

        if (listener != null) {
            listener.onPlayStop();
        }
    }

    private void notifyPause() {
        if (playerCtrl != null) {
            playerCtrl.onPlayPause();
        }
        if (playerListener != null) {
            playerListener.onPlayPause();
        }

        if (listener != null) {
            listener.onPlayPause();
        }
    }

    private void notifyResume() {
        if (playerCtrl != null) {
            playerCtrl.onPlayResume();
        }
        if (playerListener != null) {
            playerListener.onPlayResume();
        }

        if (listener != null) {
            listener.onPlayResume();
        }
    }

    private void notifyRelease() {
        if (playerCtrl != null) {
            playerCtrl.onPlayComplete();
        }
        if (playerListener != null) {
            playerListener.onPlayComplete();
        }

        if (listener != null) {
            listener.onPlayComplete();
        }
    }

    private class ProgressTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread; a read that throws or returns null skips this tick,
            // otherwise the sample is posted to handler for dispatchEvent.
            PlaybackPosition progress = null;
            try {
                progress = getPlaybackPosition();
            } catch (Exception e) {
            }
            if (progress == null) {
                return;
            }
            Message msg = handler.obtainMessage(progressWhat);
            msg.obj = progress;
            handler.sendMessage(msg);
        }

    }
}
