/*
 * Callback contract for the outcomes of outgoing local invitations and incoming remote ones, using
 * the Agora RTM invitation types.
 */
package com.dralerel.live.message;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

public interface InvitationListener {

    void onLocalInvitationSent(LocalInvitation invitation);

    /**
     * The failure and refusal callbacks carry the error code as a String, not a number.
     */
    void onLocalInvitationFailed(LocalInvitation invitation, String errorCode);

    void onRemoteInvitationReceived(RemoteInvitation invitation);

    void onLocalInvitationAccepted(LocalInvitation invitation);

    void onLocalInvitationRefused(LocalInvitation invitation, String errorCode);

    void onRemoteInvitationCanceled(RemoteInvitation invitation);
}
