// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

/** A group chat as the current account sees it. */
public interface Team {
    String getId();

    String getName();

    String getIcon();

    String getAnnouncement();

    String getIntroduce();

    String getCreator();

    int getMemberCount();

    int getMemberLimit();

    boolean isMyTeam();

    TeamMessageNotifyTypeEnum getMessageNotifyType();

    String getExtension();

    String getExtServer();

    long getCreateTime();
}
