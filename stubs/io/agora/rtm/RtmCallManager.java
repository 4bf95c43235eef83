// Stand-in for the Agora RTM SDK (io.agora.rtm), which is not available here.
// Call invitations between logged-in clients of this process.
package io.agora.rtm;

public class RtmCallManager {
    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    RtmCallEventListener getListener() {
        return listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /**
     * Unlike the SDK, an invitation here never times out: one the callee never answers stays
     * pending, so onLocalInvitationFailure with LOCAL_INVITATION_ERR_PEER_NO_RESPONSE is never
     * raised by this stub.
     */
    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        final RtmClient callee = LocalRtmHub.client(invitation.getCalleeId());
        final RtmCallEventListener mine = listener;
        if (callee == null) {
            LocalRtmHub.success(callback, null);
            if (mine != null) {
                LocalRtmHub.post(new Runnable() {
                    @Override
                    public void run() {
                        mine.onLocalInvitationFailure(invitation, RtmStatusCode.LocalInvitationError.LOCAL_INVITATION_ERR_PEER_OFFLINE);
                    }
                });
            }
            return;
        }
        final RemoteInvitation remote = new RemoteInvitation(client.getUserId(), invitation.getContent(), invitation.getChannelId());
        client.outgoing.put(invitation.getCalleeId(), invitation);
        callee.incoming.put(client.getUserId(), remote);
        LocalRtmHub.success(callback, null);
        LocalRtmHub.post(new Runnable() {
            @Override
            public void run() {
                if (mine != null) {
                    mine.onLocalInvitationReceivedByPeer(invitation);
                }
                RtmCallEventListener theirs = callee.getRtmCallManager().getListener();
                if (theirs != null) {
                    theirs.onRemoteInvitationReceived(remote);
                }
            }
        });
    }

    public void cancelLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        client.outgoing.remove(invitation.getCalleeId());
        final RtmClient callee = LocalRtmHub.client(invitation.getCalleeId());
        final RemoteInvitation remote = callee == null ? null : callee.incoming.remove(client.getUserId());
        LocalRtmHub.success(callback, null);
        final RtmCallEventListener mine = listener;
        LocalRtmHub.post(new Runnable() {
            @Override
            public void run() {
                if (mine != null) {
                    mine.onLocalInvitationCanceled(invitation);
                }
                if (remote != null && callee.getRtmCallManager().getListener() != null) {
                    callee.getRtmCallManager().getListener().onRemoteInvitationCanceled(remote);
                }
            }
        });
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, true, callback);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, false, callback);
    }

    private void answer(final RemoteInvitation invitation, final boolean accept, ResultCallback<Void> callback) {
        if (invitation == null) {
            LocalRtmHub.failure(callback, 1, "no invitation");
            return;
        }
        client.incoming.remove(invitation.getCallerId());
        final RtmClient caller = LocalRtmHub.client(invitation.getCallerId());
        final LocalInvitation local = caller == null ? null : caller.outgoing.remove(client.getUserId());
        LocalRtmHub.success(callback, null);
        final RtmCallEventListener mine = listener;
        LocalRtmHub.post(new Runnable() {
            @Override
            public void run() {
                if (mine != null) {
                    if (accept) {
                        mine.onRemoteInvitationAccepted(invitation);
                    } else {
                        mine.onRemoteInvitationRefused(invitation);
                    }
                }
                if (local != null) {
                    local.setResponse(invitation.getResponse());
                    RtmCallEventListener theirs = caller.getRtmCallManager().getListener();
                    if (theirs != null) {
                        if (accept) {
                            theirs.onLocalInvitationAccepted(local, invitation.getResponse());
                        } else {
                            theirs.onLocalInvitationRefused(local, invitation.getResponse());
                        }
                    }
                }
            }
        });
    }
}
