/*
 * Builds and reads the PK peer messages, all of outer type 101, that hosts exchange. Each create
 * method wraps the sender's PkUserInfo in a PeerMessageBean and sets a numeric PK sub-type through
 * an overload of setPkMessage. It then fills extra fields on the returned PkMessageInfo and
 * serializes the bean with Gson. Receivers get the bean back through parsePeerMessage, which
 * MessageComposer.parseMessageFrom calls for type 101. Extending MessageComposer gives access to
 * the shared static nobleInfo and fansInfo.
 */
package com.dralerel.live.message;

import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.data.bean.PeerMessageBean;
import com.dralerel.live.data.bean.PkMessageInfo;
import com.dralerel.live.data.bean.PkRankInfo;
import com.dralerel.live.data.bean.PkResultInfo;
import com.dralerel.live.data.bean.PkRoomInfo;
import com.dralerel.live.data.bean.PkUserInfo;
import com.dralerel.live.data.conf.PkConfig;
import com.dralerel.live.data.response.GiftResponse;
import com.google.gson.GsonBuilder;

import io.agora.rtm.RtmMessage;

import java.util.List;

public class PkMessageComposer extends MessageComposer{
    /**
     * Reads the whole text as a PeerMessageBean whatever its PK sub-type, leaving dispatch to the
     * caller; msg must be non-null.
     */
    public static MessageBean parsePeerMessage(RtmMessage msg, String uid) {
        return new GsonBuilder().create().fromJson(msg.getText(), PeerMessageBean.class);
    }

    /**
     * Sub-type 1 when this side sends the invite, 11 otherwise. Both carry the PK id and whether a
     * PK card is held.
     */
    public static String createPkRequest(boolean isSend, PkUserInfo pkUserInfo, String pkId, boolean isHasPkCard) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(isSend ? 1 : 11, pkId, isHasPkCard);
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 2 accept, carrying the PK id, the card flag and the room info.
     */
    public static String createPkAccept(String pkId, PkUserInfo pkUserInfo, PkRoomInfo pkRoomInfo, boolean isHasPkCar) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(2, pkId, isHasPkCar, pkRoomInfo);
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 3 reject. The reason is set on the info object setPkMessage returns, so it is
     * serialized with the bean.
     */
    public static String createPkReject(String pkId, PkUserInfo pkUserInfo, PkRoomInfo pkRoomInfo, boolean isHasPkCar, int reason) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        PkMessageInfo info = peerBean.setPkMessage(3, pkId, isHasPkCar, pkRoomInfo);
        info.rejectReason = reason;
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 4 cancel, with the PK id and room info; the card flag is always sent as false.
     */
    public static String createPkCancel(String pkId, boolean isSend, PkUserInfo pkUserInfo, PkRoomInfo pkRoomInfo) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(4, pkId, false, pkRoomInfo);
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 5 progress, with remaining time and PK state; createPkProgressWithStarter adds a
     * starter flag to the same sub-type.
     */
    public static String createPkProgress(PkUserInfo pkUserInfo, int leftTime, int pkState) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(5, leftTime, pkState);
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 6 when isStart is true, 7 otherwise.
     */
    public static String createPkStatus(boolean isStart, PkUserInfo pkUserInfo) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(isStart ? 6 : 7);
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 8, with no extra fields.
     */
    public static String createPkReady(PkUserInfo pkUserInfo) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(8);
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 9, with no extra fields.
     */
    public static String createPkBegin(PkUserInfo pkUserInfo) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(9);
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 10, carrying a free-form action string.
     */
    public static String createPkAction(PkUserInfo pkUserInfo, String action) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(10, action);
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 12 gift. Besides the gift info it carries the local noble and fans info from the
     * inherited static fields, so setSelfInfo should have run first.
     */
    public static String createPkGiftMessage(PkUserInfo pkUserInfo, GiftResponse.SendGiftInfo giftInfo) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        PkMessageInfo info = peerBean.setPkMessage(12);
        info.sendGiftInfo = giftInfo;
        peerBean.setNobleInfo(nobleInfo);
        peerBean.setFansInfo(fansInfo);
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 13 sync, carrying the PK id.
     */
    public static String createPkSync(PkUserInfo pkUserInfo, String pkId) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(13, pkId);
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 14, carrying rank info for both the launching and the receiving side.
     */
    public static String createPkRankMessage(PkUserInfo pkUserInfo, PkRankInfo launchRankInfo, PkRankInfo receiveRankInfo) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        PkMessageInfo info = peerBean.setPkMessage(14);
        info.launchRankInfo = launchRankInfo;
        info.receiveRankInfo = receiveRankInfo;
        return new GsonBuilder().create().toJson(peerBean);
    }

    public static String createPkResultMessage(PkUserInfo pkUserInfo, PkResultInfo pkResultInfo) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(15).pkResultInfo = pkResultInfo;
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 16 round state. Time per round and round count come from pkConfig, which must be
     * non-null, followed by the current time, round index and the list of round results.
     */
    public static String createPkRoundMessage(PkUserInfo pkUserInfo, PkConfig pkConfig, long currentTime, int currentRound, List<Integer> mResultList) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        PkMessageInfo pkMessageInfo = peerBean.setPkMessage(16, pkConfig.time, pkConfig.round);
        pkMessageInfo.currentTime = currentTime;
        pkMessageInfo.currentRound = currentRound;
        pkMessageInfo.mResultList = mResultList;
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 99 error. Type and code are written through the bean's pkMessageInfo field, not
     * through the returned info.
     */
    public static String createPkErrorMessage(PkUserInfo pkUserInfo, int errorType, int errorCode) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(99);
        peerBean.pkMessageInfo.errorCode = errorCode;
        peerBean.pkMessageInfo.errorType = errorType;
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Rebuilds a PkUserInfo from a received bean's uid, nickname, avatar and level; null gives
     * null.
     */
    public static PkUserInfo toPkUserInfo(PeerMessageBean peerBean) {
        if (peerBean == null) {
            return null;
        }
        return new PkUserInfo(peerBean.getUid(), peerBean.getNickname(), peerBean.getAvatar(), peerBean.getUserLevel());
    }

    /**
     * Sub-type 17 carries the opponent's user info inside the PK info, next to the sender's own
     * info on the bean.
     */
    public static String createPkUserMessage(PkUserInfo pkUserInfo, PkUserInfo opponentInfo) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        peerBean.setPkMessage(17).pkUserInfo = opponentInfo;
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Sub-type 5 progress, like createPkProgress, plus whether the sender is the PK starter.
     */
    public static String createPkProgressWithStarter(PkUserInfo pkUserInfo, int leftTime, int pkState, boolean isStarter) {
        PeerMessageBean peerBean = new PeerMessageBean(101, pkUserInfo);
        PkMessageInfo pkMessageInfo = peerBean.setPkMessage(5, leftTime, pkState);
        pkMessageInfo.isStarter = isStarter;
        return new GsonBuilder().create().toJson(peerBean);
    }
}
