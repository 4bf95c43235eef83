// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

/**
 * The other end of the local IM: what the IM server would do for other accounts (their profiles,
 * the circle teams it creates, messages they send). Used by the backend stand-in and by tests.
 */
public final class LocalImServer {
    private LocalImServer() {
    }

    public static void putUser(String account, String name, String avatar) {
        LocalIm.get().putUser(account, name, avatar, null, null);
    }

    public static void putUser(String account, String name, String avatar, String signature, String extension) {
        LocalIm.get().putUser(account, name, avatar, signature, extension);
    }

    /** Creates the team if needed, with an owner (null: none). */
    public static void createTeam(String teamId, String name, String owner) {
        LocalIm.get().createTeam(teamId, name, owner);
    }

    public static void setTeamInfo(String teamId, String icon, String announcement, String extServer) {
        LocalIm.get().setTeamInfo(teamId, icon, announcement, extServer);
    }

    /** Another account joins a team (creating it if needed). */
    public static void joinTeam(String teamId, String account, TeamMemberType type) {
        LocalIm.get().joinTeam(teamId, account, type);
    }

    /**
     * Another account sends a message built with MessageBuilder (session id: the recipient account
     * for P2P, the team id for teams). Returns the response code.
     */
    public static int sendAs(String sender, IMMessage message) {
        return LocalIm.get().sendAs(sender, message);
    }

    /** Another account revoked a message the logged-in account holds. */
    public static void revoke(String revoker, IMMessage message) {
        LocalIm.get().revokeFor(revoker, message);
    }

    /** Forgets every account, team and message (between tests). */
    public static void reset() {
        LocalIm.get().reset();
    }
}
