/*
 * Hosts an ExoplayerCore inside a PlayerView: the core is created after inflation with the
 * inherited eventListener and this view as its Listener. Play requests, release and the control
 * overlay are forwarded to the core. The core's lifecycle callbacks come back here to turn
 * keep-screen-on for the ExoPlayer view on at start and resume and off at pause, stop and
 * completion. Video size changes update the layout and are reported to eventListener on the main
 * thread.
 */
package com.DraleRel.player.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.DraleRel.supplier.impl.FeedIdEncoder;
import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerView;

public class ExoplayerView extends PlayerView implements ExoplayerCore.Listener {
    /**
     * Bound to the main looper so size reports reach eventListener on the UI thread whatever
     * thread the core calls from.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public com.google.android.exoplayer2.ui.PlayerView playerView;
    private int videoWidth;
    private int videoHeight;
    public ExoplayerCore player;

    public ExoplayerView(Context context) {
        super(context);
    }

    public ExoplayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoplayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        // The null check keeps a single core per view.
        if (player == null) {
            player = new ExoplayerCore();
            player.init(context, eventListener);
            player.setListener(this);
        }
    }

    @Override
    public boolean play(String url) {
        // Resumes from the position saved for the current video id, which PlayCtrlBase writes on
        // each progress call and resets to 0 on completion; video must be set first.
        return play(url, FeedIdEncoder.getPlayPosition(video.getId()));
    }

    @Override
    public boolean play(String url, int playedTime) {
        // An empty URL, or no core yet, returns false without starting anything.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (player != null) {
            return player.playUrl(getContext(), video.getId(), url, playedTime);
        }
        return false;
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
        }

    }

    @Override
    public void setPlayerCtrl(GestureCallback c) {
        // The overlay is kept by the superclass and also handed to the core, which sends it
        // progress and lifecycle callbacks; before the core exists only the superclass receives
        // it.
        super.setPlayerCtrl(c);
        if (player != null) {
            player.setPlayerCtrl(c);
        }
    }

    @Override
    public PlayerEntity getPlayerEntity() {
        return player;
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        // The size is stored and applied to the layout at once, while the listener report is
        // posted.
        videoWidth = width;
        videoHeight = height;
        updateVideoSize(videoWidth, videoHeight);
        // notify listener
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onVideoSizeChanged(width, height);
                    }
                }
            });
        }
    }

    @Override
    public void onPlayStateChanged(boolean play, String url) {

    }

    @Override
    public void toggleFullScreen() {
        super.toggleFullScreen();
    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onPlayStart() {
        if (playerView != null) {
            playerView.setKeepScreenOn(true);
        }
    }

    @Override
    public void onPlayPause() {
        if (playerView != null) {
            playerView.setKeepScreenOn(false);
        }
    }

    @Override
    public void onPlayResume() {
        if (playerView != null) {
            playerView.setKeepScreenOn(true);
        }
    }

    @Override
    public void onPlayStop() {
        if (playerView != null) {
            playerView.setKeepScreenOn(false);
        }
    }

    @Override
    public void onPlayComplete() {
        if (playerView != null) {
            playerView.setKeepScreenOn(false);
        }
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setSurfaceViewReuse(boolean reuse) {
        // When reuse is true the ExoPlayer view keeps showing its last content across a player
        // reset.
        if (playerView != null) {
            playerView.setKeepContentOnPlayerReset(reuse);
        }
    }

    @Override
    public void setZoomMode() {
        if (playerView != null) {
            playerView.setResizeMode(4);
        }
    }

}
