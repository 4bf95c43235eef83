package com.dralerel.live.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * What a live screen hears from the RTC engine, forwarded by RtcEventDispatcher. onRtcError
 * carries the engine error as reason; a lost connection comes as onConnectionLost and the
 * channel's leave as onEvent (the screen leaves it itself when it closes); onEvent is for anything
 * else. onKicked and onLiveEnded are no engine events: the dispatcher never sends them.
 */
public interface LiveEventListener {
    void onRtcError(int reason, int code);

    void onLiveEnded();

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onKicked();

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onAudioVolumeIndication(int uid, int totalVolume, int speakers);

    void onConnectionLost();

    void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    void onEvent(int eventId, Object... args);
}
