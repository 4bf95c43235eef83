// Stand-in for the Agora RTM SDK (io.agora.rtm), which is not available here.
// The client: logs a user id into the in-process hub, creates channels and messages, delivers
// peer messages to the clients logged in here.
package io.agora.rtm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RtmClient {
    private final RtmClientListener listener;
    private String userId;
    private RtmCallManager callManager;
    final Map<String, LocalInvitation> outgoing = new HashMap<>();
    final Map<String, RemoteInvitation> incoming = new HashMap<>();

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null || appId == null) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtmClient(listener);
    }

    /**
     * Returns the fixed text "local" here, where the SDK returns its own version string.
     */
    public static String getSdkVersion() {
        return "local";
    }

    String getUserId() {
        return userId;
    }

    /**
     * The token is ignored and any non-empty uid is logged in at once, with only the connected
     * state posted; the SDK checks the token with its servers, can fail the login, and reports a
     * connecting state before connected.
     */
    public void login(String token, String uid, ResultCallback<Void> callback) {
        if (uid == null || uid.length() == 0) {
            LocalRtmHub.failure(callback, 2, "invalid user id");
            return;
        }
        synchronized (LocalRtmHub.class) {
            if (userId != null) {
                LocalRtmHub.clients.remove(userId);
            }
            userId = uid;
            LocalRtmHub.clients.put(uid, this);
        }
        if (listener != null) {
            LocalRtmHub.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED,
                            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
                }
            });
        }
        LocalRtmHub.success(callback, null);
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (LocalRtmHub.class) {
            if (userId != null && LocalRtmHub.clients.get(userId) == this) {
                LocalRtmHub.clients.remove(userId);
            }
            userId = null;
        }
        if (listener != null) {
            LocalRtmHub.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT);
                }
            });
        }
        LocalRtmHub.success(callback, null);
    }

    /**
     * Succeeds without doing anything with the token, where the SDK sends the new token to its
     * servers.
     */
    public void renewToken(String token, ResultCallback<Void> callback) {
        LocalRtmHub.success(callback, null);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (channelId == null || channelId.length() == 0) {
            return null;
        }
        return new RtmChannel(this, channelId, channelListener);
    }

    public RtmMessage createMessage() {
        return new RtmMessage("");
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        sendMessageToPeer(peerId, message, null, callback);
    }

    /**
     * The options are ignored, so enableOfflineMessaging has no effect and a peer not logged in
     * here always fails with PEER_UNREACHABLE; the SDK can instead cache the message for an
     * offline peer.
     */
    public void sendMessageToPeer(final String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        if (userId == null) {
            LocalRtmHub.failure(callback, RtmStatusCode.PeerMessageError.PEER_MESSAGE_ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        final RtmClient peer = LocalRtmHub.client(peerId);
        if (peer == null) {
            LocalRtmHub.failure(callback, RtmStatusCode.PeerMessageError.PEER_MESSAGE_ERR_PEER_UNREACHABLE, "peer unreachable");
            return;
        }
        final String from = userId;
        final String text = message.getText();
        final long ts = System.currentTimeMillis();
        if (peer.listener != null) {
            LocalRtmHub.post(new Runnable() {
                @Override
                public void run() {
                    RtmMessage copy = new RtmMessage(text);
                    copy.setServerReceivedTs(ts);
                    peer.listener.onMessageReceived(copy, from);
                }
            });
        }
        LocalRtmHub.success(callback, null);
    }

    public void queryPeersOnlineStatus(java.util.Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> result = new HashMap<>();
        for (String id : peerIds) {
            result.put(id, LocalRtmHub.client(id) != null);
        }
        LocalRtmHub.success(callback, result);
    }

    public RtmCallManager getRtmCallManager() {
        if (callManager == null) {
            callManager = new RtmCallManager(this);
        }
        return callManager;
    }

    public void release() {
        logout(null);
    }
}
