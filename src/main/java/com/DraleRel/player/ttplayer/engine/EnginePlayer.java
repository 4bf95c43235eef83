/*
 * Drives a TTVideoEngine behind the PlayerEntity interface. The engine is created lazily by
 * setSurface, playUrl or initEngine, and release discards it so the next of those calls builds a
 * fresh one. Engine events come back through an EngineListener that targets this object, so they
 * pass through these overrides and any subclass overrides before reaching the proxied listener.
 * While the timer runs, a background task samples progress every 100 ms and posts it through a
 * Handler to onProgress. An optional PlayerCallback supplies the active flag and receives size and
 * stop notices.
 */
package com.DraleRel.player.ttplayer.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.DraleRel.player.ttplayer.PlayingVideoHolder;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerUtils;
import com.DraleRel.supplier.player.listener.PlayerEventListener;
import com.DraleRel.supplier.player.listener.PlayerListenerProxy;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;

import java.util.Timer;
import java.util.TimerTask;

public class EnginePlayer extends PlayerListenerProxy implements PlayerEntity{
    protected Timer progressTimer;
    /**
     * The message code the progress task posts with and that the handler checks.
     */
    protected final int PROGRESS_MESSAGE = 20;

    protected TTVideoEngine engine;
    protected EngineListener engineListener;
    protected PlayerCallback callback;
    protected String deviceId;

    public EnginePlayer(PlayerEventListener l) {
        super(l);

    }

    /**
     * Built when the player is constructed, so it binds to that thread's Looper; the constructing
     * thread must have one, and onProgress runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == PROGRESS_MESSAGE) {
                PlaybackProgress progress = (PlaybackProgress)msg.obj;
                onProgress(progress);
            }
        }
    };

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void startTimer() {
        // Cancelling first keeps at most one timer alive. A new Timer is made each time because a
        // cancelled Timer cannot be reused; the first sample runs at once, then every 100 ms.
        stopTimer();
        progressTimer = new Timer();
        ProgressTask progressTask = new ProgressTask();
        progressTimer.schedule(progressTask, 0, 100);
    }

    public void stopTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * The timer is stopped here. ProgressTask also returns early once engine is null.
     */
    public void  release() {
        stopTimer();
        if(engine != null) {
            engine.release();
            engine = null;
        }
    }

    public void setSurface(Context context, Surface surface) {
        if(engine == null) {
            initEngine(context);
        }
        engine.setSurface(surface);
    }

    /**
     * Idempotent: it only configures when no engine exists. It also records the device id once,
     * which getDeviceId later reads.
     */
    public void initEngine(Context context) {
        if(engine == null) {
            engine = new TTVideoEngine(context, 0);
            // Engine options by numeric key, each switched on
            engine.setIntOption(160,1);
            engine.setIntOption(21,1);
            engine.setIntOption(18,1);
            engine.setIntOption(216,1);
            engine.setIntOption(204,1);
            engine.setIntOption(7,1);
            engine.setTag("example_app");
            // Owner and event target are both this player, which closes the engine-to-proxy event
            // loop.
            engineListener = new EngineListener(this, this);
            engine.setListener(engineListener);
            deviceId = TTVideoEngine.getDeviceID();
        }
    }

    public boolean playUrl(Context context, String id, String url, int startPosition) {
        if(engine == null) {
            initEngine(context);
        }
        if(engineListener != null) {
            engineListener.setSource(url, id);
        }
        Uri uri = Uri.parse(url);
        String schema = uri.getScheme();
        // Local and content URIs play from the given location and always start at 0. Any other URL
        // goes through the engine's data loader, with id used as its cache key.
        if(PlayerUtils.isLocalUri(uri) || "content".equals(schema)) {
            engine.setLocalURL(url);
            startPosition = 0;
        } else {
            engine.setDirectUrlUseDataLoader(url, id);
        }

        engine.setStartTime(startPosition);
        engine.setLooping(false);
        // Pending preloads are cancelled before playback begins. The id is recorded as the current
        // video in the shared holder.
        engine.cancelAllPreloadTasks();
        PlayingVideoHolder.getInstance().setCurrentId(id);

        engine.play();
        return true;
    }

    public String getDeviceId() {
        return TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }

    @Override
    public void pause() {
        // The state guards make pause act only when not already paused and resume act only when
        // paused. Calling resume after stop therefore does nothing.
        if(isPaused()) return;
        if(engine != null) {
            engine.pause();
        }
    }

    @Override
    public void resume() {
        if(!isPaused()) return;
        if(engine != null) {
            engine.play();
        }
    }

    @Override
    public void stop() {
        if(engine != null) {
            engine.stop();
        }
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onDeactivate() {

    }

    @Override
    public void restart() {
        if(engine != null) {

            // Play is issued from the seek completion callback, so it waits for the seek to
            // finish; it ignores the success flag b and plays either way.
            engine.seekTo(0, new SeekCompletionListener() {
                @Override
                public void onCompletion(boolean b) {
                    engine.play();
                }
            });
        }
    }

    @Override
    public void notifyStopped() {
        PlayerCallback r = callback;
        if(r != null) {
            r.onStopped();
        }
    }

    @Override
    public void setMute(boolean mute) {
        if(engine != null) {
            engine.setIsMute(mute);
        }
    }

    @Override
    public void seekTo(int seconds) {
        if(engine != null) {
            // Converts seconds to engine milliseconds, so 5 becomes 5000, and it does not wait for
            // the seek to complete.
            engine.seekTo(seconds * 1000, null);
        }
    }

    @Override
    public boolean isActive() {
        PlayerCallback r = callback;
        if(r != null) {
            // Without a callback, the player reports itself inactive.
            return r.isActive();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        // playback state 1: playing
        return engine != null && engine.getPlaybackState() == 1;
    }

    @Override
    public boolean isPaused() {
        // playback state 2: paused
        return engine != null && engine.getPlaybackState() == 2;
    }

    @Override
    public boolean isMute() {
        if(engine != null) {
            return engine.isMute();
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        PlayerCallback r = callback;
        if(r != null) {
            r.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onPrepareStateChanged(boolean prepared, String msg) {
        super.onPrepareStateChanged(prepared, msg);
        // Only once preparation completes are the engine's dimensions read and passed on, in
        // width, height order.
        if(callback != null && prepared) {
            int height = engine.getVideoHeight();
            int width = engine.getVideoWidth();
            callback.onVideoSizeReady(width, height);
        }
        if(!prepared) {
            // A not-prepared event means loading has begun and is reported as onStart, pairing
            // with the onStop that onRenderStart sends.
            onStart();
        }
    }

    @Override
    public void onRenderStart() {
        // onStop is sent before the render-start notice, so a loading state ends before the first
        // frame is announced.
        onStop();
        super.onRenderStart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Does nothing by default; a subclass overrides it to consume samples on the handler thread.
     */
    protected void onProgress(PlaybackProgress progress) {}

    private class ProgressTask extends TimerTask {

        @Override
        public void run() {
            TTVideoEngine e = engine;
            if (e == null) return;
            // playback state 0: stopped
            if (e.getPlaybackState() == 0) {
                return;
            }
            int position = e.getCurrentPlaybackTime();
            int duration = e.getDuration();
            int loaded = e.getLoadedProgress();
            // Converts the loaded percentage into the duration's unit: 40 percent of 120000 gives
            // 48000.
            int second = loaded * duration / 100;
            PlaybackProgress progress = new PlaybackProgress(duration, second, position);

            Message msg = handler.obtainMessage(PROGRESS_MESSAGE);
            msg.obj = progress;
            handler.sendMessage(msg);
        }
    }

    /**
     * This is the host's link for size reports, the active query and stop notices, and any of them
     * may be unset.
     */
    public interface PlayerCallback {
        void onVideoSizeChanged(int width, int height);
        void onVideoSizeReady(int width, int height);
        boolean isActive();
        void onStopped();
    }
}
