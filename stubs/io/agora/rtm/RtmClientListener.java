// Stand-in for the Agora RTM SDK (io.agora.rtm), which is not available here.
// Client events (RTM 1.x shape).
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();

    void onPeersOnlineStatusChanged(Map<String, Integer> status);
}
