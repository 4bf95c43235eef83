/*
 * Plays a video with Android's MediaPlayer on the SurfaceView from the inflated layout, and
 * reports playback to a PlayerControl and to the inherited playerCallback. loadSource() creates or
 * resets the player and sets its data source; preparation then starts either there or in
 * surfaceCreated(), whichever first finds both a valid surface and an initialized player.
 * MediaPlayer events go to one PlayerListener built with this view and playerCallback, and the
 * public onMediaPrepared, startPlayback, onPlaybackCompleted and onPlaybackError methods move the
 * state and notify both listeners. A MediaPlayerState mirrors the player's lifecycle and is what
 * isPlaying() and the guards in stop() and release() read. While the state is STARTED, a
 * main-thread handler shared by all instances drives a once-per-second progress tick.
 */
package com.DraleRel.video.sysPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.DraleRel.supplier.impl.PlayerFactory;
import com.DraleRel.supplier.impl.ScreenOrientationUtils;
import com.DraleRel.supplier.player.PlayerControl;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.PlayerParams;
import com.DraleRel.video.R;

import java.io.IOException;

/**
 * 使用系统播放器。
 */
public class DefaultPlayerView extends PlayerView implements SurfaceHolder.Callback, PlayerEntity {
    /**
     * Message code for progress ticks; handleMessage and removeMessages match on it, and each
     * message carries its view in obj.
     */
    private static int updateMessageWhat = 1008611;
    private PlayerParams localServer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private MediaPlayerState playerState;
    private PlayerListener playerListener;
    private boolean muted;
    private String sourcePath;
    private String playUrl;
    private PlayerControl playerCtrl;
    private int videoWidth;
    private int videoHeight;
    // 主线程上定时刷新播放进度
    private static Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // One handler serves every instance, so the view travels in msg.obj and a tick updates
            // only the view that scheduled it.
            if (msg.what == updateMessageWhat && msg.obj instanceof DefaultPlayerView) {
                ((DefaultPlayerView) msg.obj).updateProgress();
            } else {
                super.handleMessage(msg);
            }
        }
    };


    public DefaultPlayerView(Context context) {
        super(context);
    }

    public DefaultPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's child views can be looked up only once inflation has finished, so the
        // surface is wired here rather than in a constructor.
        initSurfaceView();
    }

    /**
     * Starts the player as soon as preparation ends and reports success to the control, but moves
     * the state only to PREPARED; isPlaying() stays false and no progress ticks run until
     * startPlayback() sets STARTED.
     */
    public void onMediaPrepared(MediaPlayer mp) {
        if (mp != null) {
            mp.start();
        }
        if (playerCtrl != null) {
            playerCtrl.onPrepared(true);
        }
        playerState.toPrepared();
    }

    public void startPlayback() {
        playerState.toStarted();
        if (playerCtrl != null) {
            playerCtrl.onStart();
        }
        if (playerCallback != null) {
            playerCallback.onStart();
        }
        // The first tick is sent with no delay; each later one is queued by updateProgress itself,
        // one second apart.
        scheduleProgress(false);
    }


    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // The size is applied at once, while the callback is posted to the main-thread handler so
        // listeners hear of it on the main thread whichever thread calls this.
        adjustVideoSize(videoWidth, videoHeight);
        if (DefaultPlayerView.progressHandler != null) {
            DefaultPlayerView.progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerCallback != null) {
                        playerCallback.onVideoSizeChanged(width, height);
                    }
                }
            });
        }
    }

    public void onPlaybackCompleted() {
        if (playerCtrl != null) {
            playerCtrl.onComplete();
        }
        if (playerCallback != null) {
            playerCallback.onComplete();
        }
        playerState.toCompleted();
    }

    public void onPlaybackError(MediaPlayer player, int what, int extra) {
        if (playerCallback != null) {
            playerCallback.onError(what, extra);
        }
        // Only playerCallback hears of errors; playerCtrl is not told.
        playerState.toError();
    }
// ----------------- 系统播放功能实现 ---------------------

    private void initMediaPlayer() {
        if (this.playerListener == null) {
            this.playerListener = new PlayerListener(this, this.playerCallback);
        }
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnCompletionListener(this.playerListener);
            this.mediaPlayer.setOnErrorListener(this.playerListener);
            this.mediaPlayer.setOnInfoListener(this.playerListener);
            this.mediaPlayer.setOnPreparedListener(this.playerListener);
            this.mediaPlayer.setOnSeekCompleteListener(this.playerListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.playerListener);
            this.mediaPlayer.setOnBufferingUpdateListener(this.playerListener);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
        } else {
            this.mediaPlayer.reset();
        }
        if (playerState == null) {
            playerState = new MediaPlayerState();
        }
        playerState.toIdle();
    }

    private void initSurfaceView() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // Keeps the video surface behind the window rather than on top of it; addCallback is what
        // lets surfaceCreated learn of the surface.
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().addCallback(this);
    }

    private void startPreparing() {
        if (mediaPlayer != null) {
            // prepareAsync returns at once, so the state stays PREPARING until onMediaPrepared
            // runs.
            mediaPlayer.prepareAsync();
            playerState.toPreparing();
        }
    }

    /**
     * Reports the position and duration, both in milliseconds, to playerCtrl and queues the next
     * tick. The chain ends by itself once there is no control or player, or the state is no longer
     * STARTED, for example after pause() sets PAUSED; resume() starts it again.
     */
    private void updateProgress() {
        if (playerCtrl == null || mediaPlayer == null) {
            return;
        }
        if (!isPlaying()) {
            return;
        }
        long duration = mediaPlayer.getDuration();
        long position = mediaPlayer.getCurrentPosition();
        playerCtrl.onProgress(position, duration, 0);
        scheduleProgress(true);
    }

    private void scheduleProgress(boolean next) {
        Message msg = Message.obtain();
        msg.what = updateMessageWhat;
        msg.obj = this;
        // 0 ms for the first tick from startPlayback, 1000 ms between later ticks.
        int delay = next ? 1000 : 0;
        progressHandler.sendMessageDelayed(msg, delay);
    }
    // ------------------- 播放API ------------------------------

    /**
     * 设置本地服务器
     *
     * @param pp 本地服务器，用于转换播放地址
     */
    public void setLocalServer(PlayerParams pp) {
        // Read only by loadSource, so it must be set before a load for that load's url to be
        // converted.
        this.localServer = pp;
    }

    /**
     * 暂停播放，如果播放是在preparing状态没有任何效果
     */
    @Override
    public void pause() {
        // Checks the real player rather than the state, so a call while preparing or already
        // paused does nothing and fires no callbacks.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerState.toPaused();
            if (playerCtrl != null) {
                playerCtrl.onPause();
            }
            if (playerCallback != null) {
                playerCallback.onPause();
            }
        }
    }

    /**
     * 继续播放
     */
    @Override
    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            // Back to STARTED with the listeners told and the ticks running again; a tick still
            // pending from before the pause is dropped first, so only one tick loop runs.
            progressHandler.removeMessages(updateMessageWhat, this);
            startPlayback();
        }
    }

    /**
     * 停止播放，下次只能走重新加载播放的流程。
     */
    @Override
    public void stop() {
        // The state check keeps MediaPlayer.stop() from being called twice; listeners are told of
        // the stop even when there is no player or it was already stopped.
        if (mediaPlayer != null && !playerState.isStopped()) {
            mediaPlayer.stop();
            playerState.toStopped();
        }
        if (playerCtrl != null) {
            playerCtrl.onStop();
        }
        if (playerCallback != null) {
            playerCallback.onStop();
        }
    }


    /**
     * 重新开始播放
     */
    @Override
    public void restart() {
        if (mediaPlayer != null) {
            // Seeks to the start and starts again without touching the tracked state.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
        if (playerCtrl != null) {
            playerCtrl.onRestart();
        }
        if (playerCallback != null) {
            playerCallback.onRestart();
        }
    }

    /**
     * 设置是否静音
     *
     * @param muted true-静音，false-开启声音
     */
    @Override
    public void setMute(boolean muted) {
        this.muted = muted;
        // Volume is 0 for mute or 1 for full on both channels; the flag is kept so isMute()
        // answers even when no player exists.
        float rate = muted ? 0 : 1;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(rate, rate);
        }
    }


    /**
     * 定位播放，只在“准备”完成之后有效
     */
    @Override
    public void seekTo(int time) {
        if (mediaPlayer != null) {
            // time is in milliseconds, as MediaPlayer.seekTo expects.
            mediaPlayer.seekTo(time);
        }
    }


    /**
     * 是否正在播放
     */
    @Override
    public boolean isPlaying() {
        // Answers from the tracked state, not the player: true only after startPlayback() and
        // until pause, stop, completion, error or release change the state.
        return playerState.isStarted();
    }

    /**
     * 是否为暂停
     */
    @Override
    public boolean isPaused() {
        return playerState.isPaused();
    }

    /**
     * 是否为静音
     */
    @Override
    public boolean isMute() {
        return muted;
    }

    /**
     * 加载资源
     */
    @Override
    public boolean loadUrl(String path) {
        // The player type chosen by the factory is passed on, but loadSource does not read it.
        return loadSource(path, PlayerFactory.getPlayerType(AppContext.get()));
    }


    /**
     * A null or empty url returns false and leaves everything unchanged. sourcePath keeps the
     * given url, while playUrl may be replaced by the local server's proxy url. Preparation starts
     * here when the surface already exists (a second video in the same view); otherwise it starts
     * in surfaceCreated.
     */
    public boolean loadSource(String url, int playerType) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        this.sourcePath = url;
        this.playUrl = url;
        if (this.localServer != null) {
            this.playUrl = this.localServer.getProxyUrl(AppContext.get(), url);
        }
        try {
            initMediaPlayer();
            mediaPlayer.setDataSource(playUrl);
            // INITIALIZED is the state surfaceCreated looks for before it starts preparing.
            playerState.toInitialized();
            if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceHolder);
                startPreparing();
            }
            return true;
        } catch (IOException e) {
            // On failure the player stays reset to idle and the method returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 释放播放器
     */
    @Override
    public void release() {
        // The END check ensures release() reaches the MediaPlayer at most once. The released
        // player is dropped, so a later load builds a new one.
        if (mediaPlayer != null && !playerState.isEnd()) {
            mediaPlayer.release();
            mediaPlayer = null;
            playerState.toEnd();
        }
    }


    @Override
    public boolean exitFullScreen() {
        // The cast requires the view's context to be an Activity. A landscape activity is turned
        // back to portrait first; otherwise, if the inherited portrait flag is false, the view
        // switches itself to portrait. False means neither was needed.
        Activity mContext = (Activity) getContext();
        if (ScreenOrientationUtils.getScreenOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || ScreenOrientationUtils.getScreenOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else if (!portrait) {
            setPortrait(true);
            return true;
        }
        return false;
    }

    @Override
    public void setPlayerCtrl(PlayerControl playerCtrl) {
        // Setting the same non-null control again returns early; any other value, null included,
        // replaces the field.
        if (this.playerCtrl != null && this.playerCtrl == playerCtrl) {
            return;
        }
        this.playerCtrl = playerCtrl;
    }

    @Override
    public void initPlayer() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostResume() {

    }

    @Override
    public PlayerEntity getPlayerEntity() {
        // The view implements PlayerEntity itself, so it is its own entity.
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Preparation begins only if loadSource() has already created a player. A surface that
        // exists before any load triggers nothing here; a surface made again (the app back from
        // the background) only gets the display of a player already prepared or playing.
        surfaceHolder = holder;
        if (surfaceHolder != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
                // STOPPED is accepted too, because a stopped MediaPlayer has to be prepared again
                // before it can start.
                if (playerState.getState() == MediaPlayerState.PlayerState.INITIALIZED || playerState.isStopped()) {
                    startPreparing();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * surfaceHolder is not cleared here; loadSource checks getSurface().isValid() before handing
     * the holder to the player, so a destroyed surface is not used.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
