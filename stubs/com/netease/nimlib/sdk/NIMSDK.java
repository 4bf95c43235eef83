// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;

/** Shortcuts to the services. */
public class NIMSDK {
    public static TeamService getTeamService() {
        return NIMClient.getService(TeamService.class);
    }

    public static MsgService getMsgService() {
        return NIMClient.getService(MsgService.class);
    }

    public static UserService getUserService() {
        return NIMClient.getService(UserService.class);
    }

    public static AuthService getAuthService() {
        return NIMClient.getService(AuthService.class);
    }
}
