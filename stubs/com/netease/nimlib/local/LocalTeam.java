// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.LinkedHashMap;

/** A group chat with its members; the account-dependent parts answer for the logged-in account. */
public class LocalTeam implements Team {
    final String id;
    String name;
    String icon;
    String announcement;
    String introduce;
    String creator;
    String extension;
    String extServer;
    int memberLimit = 2000;
    final long createTime = System.currentTimeMillis();
    final LinkedHashMap<String, LocalMember> members = new LinkedHashMap<>();

    LocalTeam(String id) {
        this.id = id;
        this.name = id;
    }

    LocalMember member(String account) {
        LocalMember m = account == null ? null : members.get(account);
        return m != null && m.inTeam ? m : null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getIntroduce() {
        return introduce;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        synchronized (LocalIm.get()) {
            int n = 0;
            for (LocalMember m : members.values()) {
                if (m.inTeam) n++;
            }
            return n;
        }
    }

    @Override
    public int getMemberLimit() {
        return memberLimit;
    }

    @Override
    public boolean isMyTeam() {
        synchronized (LocalIm.get()) {
            return member(LocalIm.get().getAccount()) != null;
        }
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        synchronized (LocalIm.get()) {
            LocalMember m = member(LocalIm.get().getAccount());
            return m == null ? TeamMessageNotifyTypeEnum.All : m.notifyType;
        }
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getExtServer() {
        return extServer;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }
}
