/*
 * Builds peer messages for PK play: a message type, an optional sender copied from a PkUserInfo,
 * and PK details kept in one lazily created PkMessageInfo that the setPkMessage overloads fill in.
 */
package com.dralerel.live.data.bean;

public class PeerMessageBean extends MessageBean {
    public PkMessageInfo pkMessageInfo;

    public PeerMessageBean(int type) {
        setType(type);
    }

    /**
     * user must be non-null, or reading user.uid throws NullPointerException; its uid, name, level
     * and avatar go into the inherited sender fields.
     */
    public PeerMessageBean(int type, PkUserInfo user) {
        setType(type);
        setUid(user.uid);
        setNickname(user.name);
        setUser_level(user.level);
        setAvatar(user.avatar);
    }

    /**
     * Each overload creates pkMessageInfo on first use and reuses it afterwards, writing only the
     * fields it takes, so earlier values survive: setPkMessage(cmd, pkId) followed by
     * setPkMessage(cmd2, 30, 3) keeps pkId and ends with cmd2, time 30 and round 3.
     */
    public PkMessageInfo setPkMessage(int cmd) {
        if (pkMessageInfo == null) {
            pkMessageInfo = new PkMessageInfo();
        }
        pkMessageInfo.cmd = cmd;
        return pkMessageInfo;
    }

    public PkMessageInfo setPkMessage(int cmd, String pkId) {
        if (pkMessageInfo == null) {
            pkMessageInfo = new PkMessageInfo();
        }
        pkMessageInfo.cmd = cmd;
        pkMessageInfo.pkId = pkId;
        return pkMessageInfo;
    }

    public PkMessageInfo setPkMessage(int cmd, String roomId, boolean isMatch) {
        if (pkMessageInfo == null) {
            pkMessageInfo = new PkMessageInfo();
        }
        pkMessageInfo.cmd = cmd;
        pkMessageInfo.roomId = roomId;
        pkMessageInfo.isMatch = isMatch;
        return pkMessageInfo;
    }

    public PkMessageInfo setPkMessage(int cmd, String roomId, boolean isMatch, PkRoomInfo roomInfo) {
        if (pkMessageInfo == null) {
            pkMessageInfo = new PkMessageInfo();
        }
        pkMessageInfo.cmd = cmd;
        pkMessageInfo.roomId = roomId;
        pkMessageInfo.isMatch = isMatch;
        pkMessageInfo.pkRoomInfo = roomInfo;
        return pkMessageInfo;
    }

    public PkMessageInfo setPkMessage(int cmd, int time, int round) {
        if (pkMessageInfo == null) {
            pkMessageInfo = new PkMessageInfo();
        }
        pkMessageInfo.cmd = cmd;
        pkMessageInfo.time = time;
        pkMessageInfo.round = round;
        return pkMessageInfo;
    }
}
