package com.DraleRel.supplier.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.DraleRel.supplier.player.listener.PlayerEventListener;
import com.DraleRel.supplier.player.listener.PlayerListenerList;
import com.DraleRel.supplier.video.VideoItem;

/**
 * The view one player engine draws into. It keeps the video it plays, the control overlay
 * (playerCtrl), and the listeners that hear the playback events (stateListener dispatches them).
 * An engine's view sets up its engine and surface; this base does the shared part.
 */
public abstract class PlayerView extends FrameLayout {

    /** the video set by setVideo; play(url) reads its id */
    protected VideoItem video;
    /** dispatches playback events to every added listener */
    protected PlayerListenerList stateListener = new PlayerListenerList();
    /** the listener the engine is given */
    protected PlayerEventListener eventListener = stateListener;
    /** the listener of the host's controls (full screen) */
    protected PlayerEventListener playCtrlListener;
    protected GestureCallback playerCtrl;
    protected ViewGroup playerRootView;
    protected String videoPath;
    protected boolean fullScreen;
    protected int videoWidth;
    protected int videoHeight;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract PlayerEntity getPlayerEntity();

    public abstract void release();

    /** plays url from the start */
    public boolean play(String url) {
        return play(url, 0);
    }

    /** plays url from position */
    public boolean play(String url, int position) {
        return playVideo(url, position);
    }

    /** the engine's play; false when the view can't play */
    public boolean playVideo(String url, int position) {
        return false;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    /** plays the path set by setVideoPath, or continues a paused playback */
    public void start() {
        PlayerEntity entity = getPlayerEntity();
        if (entity != null && entity.isPaused()) {
            entity.resume();
            return;
        }
        play(videoPath);
    }

    public void stopPlayback() {
        PlayerEntity entity = getPlayerEntity();
        if (entity != null) {
            entity.stop();
        }
    }

    public void setup() {
        if (playerCtrl != null) {
            playerCtrl.setPlayerEntity(getPlayerEntity());
        }
    }

    public void setVideo(VideoItem video) {
        this.video = video;
    }

    public VideoItem getVideo() {
        return video;
    }

    public void setPlayerCtrl(GestureCallback ctrl) {
        this.playerCtrl = ctrl;
    }

    public void setPlayCtrlListener(PlayerEventListener listener) {
        this.playCtrlListener = listener;
    }

    public void setPlayerRootView(ViewGroup root) {
        this.playerRootView = root;
    }

    public boolean addEventListener(PlayerEventListener listener) {
        return stateListener.addListener(listener);
    }

    public void removeEventListener(PlayerEventListener listener) {
        stateListener.removeListener(listener);
    }

    public boolean addPlayerListener(PlayerEventListener listener) {
        return addEventListener(listener);
    }

    public boolean addListener(PlayerEventListener listener) {
        return addEventListener(listener);
    }

    public void removePlayerListener(PlayerEventListener listener) {
        removeEventListener(listener);
    }

    public void removeListener(PlayerEventListener listener) {
        removeEventListener(listener);
    }

    public void setSurfaceViewReuse(boolean reuse) {
    }

    public void setSurfaceSize(Size size) {
    }

    /** fits the whole picture in the view */
    public void setScaleModeFit() {
    }

    /** fills the view with the picture */
    public void setZoomMode() {
    }

    public String getPlaySdkDeviceId() {
        return "";
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void toggleFullScreen() {
        fullScreen = !fullScreen;
        stateListener.setFullscreen(fullScreen);
        if (playCtrlListener != null && !stateListener.containsListener(playCtrlListener)) {
            playCtrlListener.setFullscreen(fullScreen);
        }
        if (playerCtrl != null) {
            playerCtrl.onFullScreenChanged(fullScreen);
        }
    }

    /** leaves full screen; true when the back press was used for that */
    public boolean consumeBackPress() {
        if (fullScreen) {
            toggleFullScreen();
            return true;
        }
        return false;
    }

    /** whether the host shows this view now (the engine asks before it plays on) */
    public boolean isActive() {
        return isAttachedToWindow() && isShown();
    }

    /** the engine stopped */
    public void onStopped() {
        onPlayInactive();
    }

    /** the engine reported the size of the picture */
    protected void updateVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }

    /** playback runs: the screen stays on */
    protected void onPlayActive() {
        setKeepScreenOn(true);
    }

    protected void onPlayInactive() {
        setKeepScreenOn(false);
    }
}
