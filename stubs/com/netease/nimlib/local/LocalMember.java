// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;

/** One account inside one team. */
public class LocalMember implements TeamMember {
    final String tid;
    final String account;
    TeamMemberType type;
    long joinTime;
    boolean mute;
    boolean inTeam = true;
    TeamMessageNotifyTypeEnum notifyType = TeamMessageNotifyTypeEnum.All;

    LocalMember(String tid, String account, TeamMemberType type) {
        this.tid = tid;
        this.account = account;
        this.type = type;
        this.joinTime = System.currentTimeMillis();
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    @Override
    public String getTeamNick() {
        // No nickname is stored in this stub, so this always gives null, where the SDK returns the
        // member's team nickname when one is set.
        return null;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }
}
