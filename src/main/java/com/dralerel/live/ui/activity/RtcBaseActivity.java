package com.dralerel.live.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralerel.live.room.LiveController;
import com.dralerel.live.rtc.LiveEventListener;
import com.dralerel.live.rtc.LiveSession;
import com.dralerel.live.stats.StatsManager;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Base of the screens that show live video: gives them the shared RTC engine, its settings and
 * stats manager (all held by LiveController), joins and leaves the channel, makes the render
 * surfaces, and receives the engine's events as a LiveEventListener once registerListener was
 * called. Every event has an empty default here; screens override what they handle.
 */
public abstract class RtcBaseActivity extends AppCompatActivity implements LiveEventListener {
    private LiveEventListener registeredListener;
    private boolean streaming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected RtcEngine rtcEngine() {
        return LiveController.getInstance().getRtcEngine();
    }

    protected StatsManager statsManager() {
        return LiveController.getInstance().getStatsManager();
    }

    protected LiveSession engineConfig() {
        return LiveController.getInstance().getVideoProfileConfig();
    }

    /** Applies the encoder profile chosen in engineConfig to the engine. */
    protected void configVideo() {
        if (rtcEngine() != null) {
            LiveController.getInstance().applyVideoEncoderConfig();
        }
    }

    /** Starts hearing the engine's events through the given listener (normally this screen). */
    protected void registerListener(LiveEventListener listener) {
        if (registeredListener != null) {
            LiveController.getInstance().removeRtcEventListener(registeredListener);
        }
        registeredListener = listener;
        LiveController.getInstance().addRtcEventListener(listener);
    }

    /** Joins the RTC channel with the server's token; uid is the numeric user id as text. */
    protected void joinChannel(String token, String channel, String uid) {
        RtcEngine engine = rtcEngine();
        if (engine == null || TextUtils.isEmpty(channel)) {
            return;
        }
        int numericUid = 0;
        try {
            numericUid = TextUtils.isEmpty(uid) ? 0 : Integer.parseInt(uid);
        } catch (NumberFormatException ignored) {
        }
        engine.joinChannel(token, channel, "", numericUid);
        streaming = true;
    }

    /** Leaves the channel of the room; a broadcaster also stops the camera preview. */
    protected void leaveRoom(String roomId, boolean isBroadcaster) {
        RtcEngine engine = rtcEngine();
        if (engine != null) {
            if (isBroadcaster) {
                engine.stopPreview();
            }
            if (streaming) {
                engine.leaveChannel();
            }
        }
        streaming = false;
    }

    protected void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    protected boolean isStreaming() {
        return streaming;
    }

    /** A render surface for a user's video (uid 0 with local = the camera). */
    protected SurfaceView prepareRtcVideo(int uid, boolean local) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        RtcEngine engine = rtcEngine();
        if (engine != null) {
            if (local) {
                engine.setupLocalVideo(new VideoCanvas(surface, 1, 0));
            } else {
                engine.setupRemoteVideo(new VideoCanvas(surface, 1, uid));
            }
        }
        return surface;
    }

    protected void removeRtcVideo(int uid, boolean local) {
        RtcEngine engine = rtcEngine();
        if (engine != null) {
            if (local) {
                engine.setupLocalVideo(null);
            } else {
                engine.setupRemoteVideo(new VideoCanvas(null, 1, uid));
            }
        }
    }

    protected void showToast(int resId) {
        ToastUtils.showToast(this, resId);
    }

    protected void showToast(String text) {
        ToastUtils.showToast(this, text);
    }

    protected void showLongToast(int resId) {
        ToastUtils.showLongToast(this, resId);
    }

    @Override
    protected void onDestroy() {
        if (registeredListener != null) {
            LiveController.getInstance().removeRtcEventListener(registeredListener);
            registeredListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRtcError(int reason, int code) {
    }

    @Override
    public void onLiveEnded() {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** Another login took this account's place in the channel. */
    @Override
    public void onKicked() {
        streaming = false;
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }

    @Override
    public void onAudioVolumeIndication(int uid, int totalVolume, int speakers) {
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
    }

    @Override
    public void onEvent(int eventId, Object... args) {
    }
}
