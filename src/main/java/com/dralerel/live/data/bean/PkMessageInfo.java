/*
 * Serializable field bag for one PK command, partly filled by PeerMessageBean.setPkMessage. It
 * holds the command, room and PK ids, timing and rounds, error details, both sides' rankings, and
 * result and gift data.
 */
package com.dralerel.live.data.bean;

import com.dralerel.live.data.response.GiftResponse;

import java.io.Serializable;
import java.util.List;

public class PkMessageInfo implements Serializable {
    public boolean isMatch;
    public boolean isStarter;
    public int errorCode;
    public int errorType;
    public int rejectReason;
    public String roomId;
    public String pkId;
    public int cmd;
    public int time;
    public int round;
    public int currentRound;
    public long currentTime;
    public PkRoomInfo pkRoomInfo;
    public PkUserInfo pkUserInfo;
    public PkResultInfo pkResultInfo;
    public PkRankInfo receiveRankInfo;
    public PkRankInfo launchRankInfo;
    public GiftResponse.SendGiftInfo sendGiftInfo;
    public List<Integer> mResultList;
}
