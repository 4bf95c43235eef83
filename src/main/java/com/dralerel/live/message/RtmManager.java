/*
 * Wraps one RTM client for the live module and fans its events out to registered listeners. init
 * creates the client and call manager with three private forwarders; login, joinChannel and the
 * send methods then act on that client, and release tears it down and drops every listener. The
 * forwarders iterate over snapshots of the listener lists, so a listener may add or remove itself
 * during a callback. State shared with the forwarders includes loggedIn, written both by login's
 * result and by connection changes, the blocked uid set used to drop channel messages, and the
 * pending remoteInvitation.
 */
package com.dralerel.live.message;

import android.content.Context;
import android.text.TextUtils;

import com.dralerel.live.data.bean.MessageBean;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmStatusCode;

/**
 * The live module's one RTM (signalling) connection: login, the room channel, peer messages for
 * PK and calls, and 1v1 call invitations. Client events go to every added RtmClientListener,
 * channel events (parsed) to every ChannelCallback, invitation events to InvitationListeners.
 */
public class RtmManager {
    /**
     * Log tag for the create and join failure messages.
     */
    private static final String TAG = "live_rtm";
    private static final String APP_ID = "YOUR_AGORA_APP_ID";

    /**
     * Result of login(); onLoginFailure also covers the case where no client could be created.
     */
    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }

    /**
     * Application context, so this long-lived object keeps no reference to an Activity.
     */
    private final Context context;
    private RtmClient client;
    private RtmChannel channel;
    private RtmCallManager callManager;
    /**
     * Written by login's result and by ClientForwarder on every connection state change; read by
     * canSend.
     */
    private boolean loggedIn;
    /** The uid logged in with; empty before login. */
    public String userId = "";

    /**
     * Synchronized lists; forwarders walk them only through snapshot, and the add methods keep
     * them free of duplicates.
     */
    private final List<RtmClientListener> clientListeners = Collections.synchronizedList(new ArrayList<RtmClientListener>());
    private final List<ChannelCallback> channelListeners = Collections.synchronizedList(new ArrayList<ChannelCallback>());
    private final List<InvitationListener> invitationListeners = Collections.synchronizedList(new ArrayList<InvitationListener>());
    /**
     * Uids whose channel messages ChannelForwarder drops; grows only through blockUser and is not
     * cleared by release.
     */
    private final Set<String> blockedUsers = Collections.synchronizedSet(new HashSet<String>());
    /** The last incoming call invitation, until it is answered or cancelled. */
    public RemoteInvitation remoteInvitation;

    public RtmManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Creates the client; safe to call again. */
    public void init() {
        // Repeat calls return here, so the forwarders are registered once per client.
        if (client != null) {
            return;
        }
        // If createInstance throws, client stays null; login then reports failure and the other
        // methods return early.
        try {
            client = RtmClient.createInstance(context, APP_ID, new ClientForwarder());
            callManager = client.getRtmCallManager();
            callManager.setEventListener(new CallForwarder());
        } catch (Exception e) {
            LogUtils.d(TAG, "RtmClient create failed " + e);
        }
    }

    public RtmClient getClient() {
        return client;
    }

    public RtmChannel getChannel() {
        return channel;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void login(String token, final String uid, final LoginCallback callback) {
        // Creating the client lazily lets login work without a prior init call.
        if (client == null) {
            init();
        }
        if (client == null) {
            if (callback != null) {
                callback.onLoginFailure();
            }
            return;
        }
        client.login(token, uid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // userId changes only on success, so a failed login keeps the previous uid while
                // loggedIn drops to false.
                loggedIn = true;
                userId = uid;
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                loggedIn = false;
                if (callback != null) {
                    callback.onLoginFailure();
                }
            }
        });
    }

    public void addClientListener(RtmClientListener listener) {
        // Null and already-added listeners are ignored, so each listener gets an event once.
        if (listener != null && !clientListeners.contains(listener)) {
            clientListeners.add(listener);
        }
    }

    public void removeClientListener(RtmClientListener listener) {
        clientListeners.remove(listener);
    }

    public void addChannelListener(ChannelCallback listener) {
        if (listener != null && !channelListeners.contains(listener)) {
            channelListeners.add(listener);
        }
    }

    public void removeChannelListener(ChannelCallback listener) {
        channelListeners.remove(listener);
    }

    public void addInvitationListener(InvitationListener listener) {
        if (listener != null && !invitationListeners.contains(listener)) {
            invitationListeners.add(listener);
        }
    }

    public void removeInvitationListener(InvitationListener listener) {
        invitationListeners.remove(listener);
    }

    /** Leaves any channel joined before, then joins name; returns the new channel (null without a client). */
    public RtmChannel joinChannel(final String name) {
        // An empty name or missing client returns null without touching the current channel.
        if (client == null || TextUtils.isEmpty(name)) {
            return null;
        }
        if (channel != null) {
            // The same name returns the existing channel without rejoining, so no second
            // onChannelJoined is sent.
            if (name.equals(channel.getId())) {
                return channel;
            }
            // The old channel is left and released before its replacement is created, so at most
            // one channel is held.
            channel.leave(null);
            channel.release();
        }
        channel = client.createChannel(name, new ChannelForwarder());
        if (channel != null) {
            // join is asynchronous: the channel returned below may not be joined yet, and
            // listeners learn of success through onChannelJoined.
            channel.join(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    for (ChannelCallback l : snapshot(channelListeners)) {
                        l.onChannelJoined();
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtils.d(TAG, "join channel failed " + errorInfo);
                    // Releases only if the field still holds a channel of this name; if another
                    // joinChannel replaced it meanwhile, the newer channel is kept.
                    if (channel != null && name.equals(channel.getId())) {
                        channel.release();
                        channel = null;
                    }
                }
            });
        }
        return channel;
    }

    /** Sends text to everyone in the joined channel; false when there is no channel. */
    public boolean sendChannelMessage(String text) {
        if (client == null || channel == null || TextUtils.isEmpty(text)) {
            return false;
        }
        // Sent with a null callback: true means the message was handed to the channel, not that it
        // was delivered.
        RtmMessage message = client.createMessage(text);
        channel.sendMessage(message, null);
        return true;
    }

    /** In a call the channel is the call's own, so a call message is a channel message. */
    public boolean sendMessage(String text) {
        return sendChannelMessage(text);
    }

    /** Sends text to one user; false before login or without a peer. */
    public boolean sendPeerMessage(String text, String peerUid) {
        if (client == null || TextUtils.isEmpty(peerUid) || TextUtils.isEmpty(text)) {
            return false;
        }
        // As with channel messages, no delivery result is reported; true only means the send was
        // started.
        client.sendMessageToPeer(peerUid, client.createMessage(text), null);
        return true;
    }

    public void blockUser(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            blockedUsers.add(uid);
        }
    }

    public boolean isBlocked(String uid) {
        // Null is never blocked, and since blockUser skips empty uids, an empty uid is never
        // blocked either.
        return uid != null && blockedUsers.contains(uid);
    }

    /** A message may go out when it has text, the user is logged in and the peer is not blocked. */
    public boolean canSend(String content, String uid) {
        // Example: logged in, content "hi" and uid "7" not blocked gives true; the same call after
        // release() gives false because loggedIn is reset.
        return loggedIn && !TextUtils.isEmpty(content) && !isBlocked(uid);
    }

    /** Invites peerUid to a 1v1 call in channel; content names the call kind ("voice"). */
    public void sendCallInvitation(String peerUid, String channelId, String content) {
        if (callManager == null || TextUtils.isEmpty(peerUid)) {
            return;
        }
        // Sent with a null callback; what happens to the invitation arrives later through
        // CallForwarder's events.
        LocalInvitation invitation = callManager.createLocalInvitation(peerUid);
        invitation.setChannelId(channelId);
        invitation.setContent(content);
        callManager.sendLocalInvitation(invitation, null);
    }

    /** Refuses the given incoming call (or, with null, the last one received). */
    public void refuseInvitation(RemoteInvitation invitation) {
        // Example: refuseInvitation(null) right after onRemoteInvitationReceived refuses that
        // stored invitation and clears it, while passing a different invitation leaves the stored
        // one in place.
        RemoteInvitation target = invitation != null ? invitation : remoteInvitation;
        if (callManager != null && target != null) {
            callManager.refuseRemoteInvitation(target, null);
        }
        // Compared by reference; when both are null this just reassigns null.
        if (target == remoteInvitation) {
            remoteInvitation = null;
        }
    }

    public void release() {
        // The channel goes first, then logout and client release; nulling client lets a later init
        // build a fresh one.
        if (channel != null) {
            channel.leave(null);
            channel.release();
            channel = null;
        }
        if (client != null) {
            client.logout(null);
            client.release();
            client = null;
        }
        loggedIn = false;
        userId = "";
        // Listeners are dropped, so anything wanting events after a new init must register again.
        clientListeners.clear();
        channelListeners.clear();
        invitationListeners.clear();
    }

    private static <T> List<T> snapshot(List<T> list) {
        // Copying under the list's own lock gives a stable list to iterate, so listeners may add
        // or remove themselves during a callback without a ConcurrentModificationException.
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private class ClientForwarder implements RtmClientListener {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            // the room's RtmFragment logs the shared client in itself, not through login()
            loggedIn = state == RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED;
            // Runs after loggedIn is updated, so a listener calling isLoggedIn sees the new state;
            // every state other than connected counts as logged out.
            for (RtmClientListener l : snapshot(clientListeners)) {
                l.onConnectionStateChanged(state, reason);
            }
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            for (RtmClientListener l : snapshot(clientListeners)) {
                l.onMessageReceived(message, peerId);
            }
        }

        @Override
        public void onTokenExpired() {
            for (RtmClientListener l : snapshot(clientListeners)) {
                l.onTokenExpired();
            }
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
            for (RtmClientListener l : snapshot(clientListeners)) {
                l.onPeersOnlineStatusChanged(status);
            }
        }
    }

    private class ChannelForwarder implements RtmChannelListener {
        @Override
        public void onMemberCountUpdated(int count) {
            for (ChannelCallback l : snapshot(channelListeners)) {
                l.onMemberCountUpdated(count);
            }
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
            // Parsing comes first; an unparsable message (null bean) or one from a blocked member
            // is dropped, and a message with no member is never treated as blocked.
            MessageBean bean = MessageComposer.parseMessage(message, fromMember);
            if (bean == null || (fromMember != null && isBlocked(fromMember.getUserId()))) {
                return;
            }
            for (ChannelCallback l : snapshot(channelListeners)) {
                l.onChannelMessageReceived(bean);
            }
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            for (ChannelCallback l : snapshot(channelListeners)) {
                l.onMemberJoined(member);
            }
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            for (ChannelCallback l : snapshot(channelListeners)) {
                l.onMemberLeft(member);
            }
        }
    }

    private class CallForwarder implements RtmCallEventListener {
        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
            // The peer's receipt of an invitation is reported to listeners as
            // onLocalInvitationSent.
            for (InvitationListener l : snapshot(invitationListeners)) {
                l.onLocalInvitationSent(invitation);
            }
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
            for (InvitationListener l : snapshot(invitationListeners)) {
                // For accepts the peer's response text is not passed on, unlike refusals.
                l.onLocalInvitationAccepted(invitation);
            }
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
            for (InvitationListener l : snapshot(invitationListeners)) {
                l.onLocalInvitationRefused(invitation, response);
            }
        }

        /**
         * Cancellation of an outgoing invitation is not forwarded to listeners.
         */
        @Override
        public void onLocalInvitationCanceled(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
            for (InvitationListener l : snapshot(invitationListeners)) {
                // The numeric error code is passed as its decimal string, e.g. 3 becomes "3".
                l.onLocalInvitationFailed(invitation, String.valueOf(errorCode));
            }
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation invitation) {
            // Stored before listeners run, so a listener can refuse it with
            // refuseInvitation(null).
            remoteInvitation = invitation;
            for (InvitationListener l : snapshot(invitationListeners)) {
                l.onRemoteInvitationReceived(invitation);
            }
        }

        /**
         * Accept, refuse and failure events of incoming invitations are not forwarded to
         * listeners.
         */
        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
            // A reference check: an older invitation cancelled after a newer one arrived does not
            // clear the newer one.
            if (invitation == remoteInvitation) {
                remoteInvitation = null;
            }
            for (InvitationListener l : snapshot(invitationListeners)) {
                l.onRemoteInvitationCanceled(invitation);
            }
        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
        }
    }
}
