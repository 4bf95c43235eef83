package com.dralerel.live.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The single engine event handler given to RtcEngine.create; it hands every event to the
 * registered LiveEventListeners (the live and call screens). Events arrive on the engine's thread.
 */
public class RtcEventDispatcher extends IRtcEngineEventHandler {
    /** onEvent id for a finished channel media relay state change (args: state, code). */
    public static final int EVENT_MEDIA_RELAY_STATE = 1;
    /** onEvent id for a network quality report (args: uid, txQuality, rxQuality). */
    public static final int EVENT_NETWORK_QUALITY = 2;
    /** onEvent id for a left channel (args: RtcStats). */
    public static final int EVENT_LEAVE_CHANNEL = 3;

    private final List<LiveEventListener> listeners = new ArrayList<>();

    public synchronized void addListener(LiveEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(LiveEventListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<LiveEventListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (LiveEventListener l : snapshot()) {
            l.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        for (LiveEventListener l : snapshot()) {
            l.onEvent(EVENT_LEAVE_CHANNEL, stats);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (LiveEventListener l : snapshot()) {
            l.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (LiveEventListener l : snapshot()) {
            l.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (LiveEventListener l : snapshot()) {
            l.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (LiveEventListener l : snapshot()) {
            l.onLocalVideoStats(stats);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (LiveEventListener l : snapshot()) {
            l.onRtcStats(stats);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (LiveEventListener l : snapshot()) {
            l.onEvent(EVENT_NETWORK_QUALITY, uid, txQuality, rxQuality);
        }
    }

    /** Volume report of a speaker; not part of the engine handler in this SDK version. */
    public void onAudioVolumeIndication(int uid, int totalVolume, int speakers) {
        for (LiveEventListener l : snapshot()) {
            l.onAudioVolumeIndication(uid, totalVolume, speakers);
        }
    }

    /** The engine lost the connection for good. */
    public void onConnectionLost() {
        for (LiveEventListener l : snapshot()) {
            l.onConnectionLost();
        }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (LiveEventListener l : snapshot()) {
            l.onRemoteVideoStats(stats);
        }
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        for (LiveEventListener l : snapshot()) {
            l.onRemoteAudioStats(stats);
        }
    }

    @Override
    public void onChannelMediaRelayStateChanged(int state, int code) {
        for (LiveEventListener l : snapshot()) {
            l.onEvent(EVENT_MEDIA_RELAY_STATE, state, code);
        }
    }

    @Override
    public void onError(int err) {
        for (LiveEventListener l : snapshot()) {
            l.onRtcError(err, err);
        }
    }
}
