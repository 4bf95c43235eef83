// Stand-in for the Agora RTM SDK (io.agora.rtm), which is not available here.
package io.agora.rtm;

/**
 * Holds only a few of the SDK's status classes and constants; the real RtmStatusCode has many
 * more, such as the join, leave and logout error codes, which code written against this stub
 * cannot use.
 */
public class RtmStatusCode {
    public static class ConnectionState {
        public static final int CONNECTION_STATE_DISCONNECTED = 1;
        public static final int CONNECTION_STATE_CONNECTING = 2;
        public static final int CONNECTION_STATE_CONNECTED = 3;
        public static final int CONNECTION_STATE_RECONNECTING = 4;
        public static final int CONNECTION_STATE_ABORTED = 5;
    }

    public static class ConnectionChangeReason {
        public static final int CONNECTION_CHANGE_REASON_LOGIN = 1;
        public static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
        public static final int CONNECTION_CHANGE_REASON_LOGOUT = 8;
    }

    public static class PeerOnlineState {
        public static final int ONLINE = 0;
        public static final int UNREACHABLE = 1;
        public static final int OFFLINE = 2;
    }

    public static class LoginError {
        public static final int LOGIN_ERR_OK = 0;
        public static final int LOGIN_ERR_ALREADY_LOGIN = 8;
    }

    public static class PeerMessageError {
        public static final int PEER_MESSAGE_ERR_OK = 0;
        public static final int PEER_MESSAGE_ERR_PEER_UNREACHABLE = 3;
        public static final int PEER_MESSAGE_ERR_NOT_LOGGED_IN = 102;
    }

    public static class ChannelMessageError {
        public static final int CHANNEL_MESSAGE_ERR_OK = 0;
        public static final int CHANNEL_MESSAGE_ERR_NOT_IN_CHANNEL = 5;
    }

    public static class LocalInvitationError {
        public static final int LOCAL_INVITATION_ERR_OK = 0;
        public static final int LOCAL_INVITATION_ERR_PEER_OFFLINE = 1;
        public static final int LOCAL_INVITATION_ERR_PEER_NO_RESPONSE = 2;
    }
}
