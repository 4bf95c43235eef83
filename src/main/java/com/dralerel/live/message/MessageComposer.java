/*
 * Converts between chat-room RTM text messages and MessageBean objects. parseMessageFrom reads
 * incoming JSON, picks a bean class by its numeric "type" field and sets a localized display text.
 * The create methods build outgoing beans of the same types, and toJson serializes them. Sender
 * data comes either from an AudienceBean or, through fillSelfInfo, from LiveController's user
 * account plus the static self fields. Those static fields are shared process-wide, so setSelfInfo
 * should run before the local user's messages are composed; otherwise noble, level, fans and extra
 * info go out as null or zero.
 */
package com.dralerel.live.message;

import android.content.Context;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.AudienceBean;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.bean.GiftMessageBean;
import com.dralerel.live.data.bean.GiftPropBean;
import com.dralerel.live.data.bean.LikeMessageBean;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.data.bean.NobleInfo;
import com.dralerel.live.data.bean.PeerMessageBean;
import com.dralerel.live.data.bean.UserFansInfo;
import com.dralerel.live.data.bean.WheelMessageBean;
import com.dralerel.live.data.bean.message.MessageCompat;
import com.dralerel.live.room.LiveController;
import com.google.gson.GsonBuilder;

import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;

import org.json.JSONObject;

public class MessageComposer {

    /**
     * The local user's decorations, set by setSelfInfo. fillSelfInfo copies them into every
     * self-authored bean, and PkMessageComposer also reads them.
     */
    public static NobleInfo nobleInfo;
    /**
     * Level taken from the noble info passed to setSelfInfo, or 0 when that was null.
     */
    public static int nobleLevel;
    public static UserFansInfo fansInfo;
    public static int userLevel;
    public static String extraInfo;

    /**
     * Reduces a channel message and its member to parseMessageFrom, with the member's user id as
     * uid; a null member gives an empty uid.
     */
    public static MessageBean parseMessage(RtmMessage msg, RtmChannelMember from) {
       String peerId = from!= null ? from.getUserId():"";
       String channelId = from!= null ? from.getChannelId():"";
        return parseMessageFrom(msg, peerId);
    }

    /**
     * Returns null for a null or empty text, for JSON that fails to parse (the exception message
     * is logged under tag "rtm") and for any type the switch does not list. optInt yields 0 for a
     * missing or non-numeric type, so that case also ends in null.
     */
    public static MessageBean parseMessageFrom(RtmMessage msg, String uid) {
        if (msg == null || TextUtils.isEmpty(msg.getText())){
            return null;
        }
        String json = msg.getText();
        try {
            JSONObject obj = new JSONObject(json);
            int type = obj.optInt("type");
            switch(type) {
                // These types deserialize straight into MessageBean, and their display text is
                // whatever the sender put in the JSON.
                case 1: case 3:
                case 4: case 7:
                case 102: case 103:
                case 5001:
                    return new GsonBuilder().create().fromJson(json, MessageBean.class);
                // A gift without a name is discarded. A count of 0 or less becomes 1: for example,
                // giftNum -3 is shown as 1. The display text is rebuilt locally from
                // live_msg_send_gift, not taken from the sender.
                case 2:
                    GiftMessageBean gft = new GsonBuilder().create().fromJson(json, GiftMessageBean.class);
                    if (gft != null && !TextUtils.isEmpty(gft.getGiftName())) {
                        int num = gft.getGiftNum();
                        if (num <= 0) {
                            gft.setGiftNum(1);
                        }
                        String message = String.format(AppContext.getContext().getResources().getString(R.string.live_msg_send_gift),
                                gft.getGiftName(), gft.getGiftNum());
                        gft.setMessage(message);
                    } else {
                        gft = null;
                    }
                    return gft;
                // A wheel message needs its nested wheel object. The text is chosen by
                // wheel_status with the same rules as createWheelMessage, and an unknown status
                // leaves the message empty. For luckNum, the lucky number is appended after the
                // formatted text.
                case 6:
                    WheelMessageBean wheelMessageBean = new GsonBuilder().create().fromJson(json, WheelMessageBean.class);
                    if(wheelMessageBean == null || wheelMessageBean.wheel == null){
                        return  null;
                    }
                    String message = "";
                    if("wheel_lock".equals(wheelMessageBean.wheel.wheel_status)){
                        message = String.format(AppContext.getContext().getString(R.string.wheel_opened), wheelMessageBean.getNickname());
                    }else if("wheel_start_time_finish".equals(wheelMessageBean.wheel.wheel_status)){
                        message = AppContext.getContext().getString(R.string.wheel_seleck_time_hint);
                    } else if("luckNum".equals(wheelMessageBean.wheel.wheel_status)){
                        message = String.format(AppContext.getContext().getString(R.string.wheel_seleck_ok), wheelMessageBean.getNickname());
                        message+= wheelMessageBean.wheel.luckNum;
                    } else if("wheel_start_go".equals(wheelMessageBean.wheel.wheel_status)){
                        message = String.format(AppContext.getContext().getString(R.string.wheel_seleck_start), wheelMessageBean.getNickname());
                    } else if("wheel_start_time".equals(wheelMessageBean.wheel.wheel_status)){
                        message = AppContext.getContext().getString(R.string.rotary_is_disabled);
                    }
                    wheelMessageBean.setMessage(message);
                    return wheelMessageBean;
                // The like text depends only on likeNum. Exactly 100 selects live_msg_like100; any
                // other value, or a missing like object, selects live_msg_like.
                case 5:
                    LikeMessageBean like = new GsonBuilder().create().fromJson(json, LikeMessageBean.class);
                    int id = (like.getLike() != null && like.getLike().likeNum == 100) ?
                            R.string.live_msg_like100 : R.string.live_msg_like;
                    like.setMessage(AppContext.getContext().getString(id));
                    return like;
                // Type 101 is the PK peer format and is decoded by PkMessageComposer.
                case 101:
                    return PkMessageComposer.parsePeerMessage(msg, uid);
            }
        } catch(Exception e) {
            LogUtils.d("rtm", e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * Builds the notice entry for the comment list: empty uid, name and text from resources, and
     * the notice flag on.
     */
    public static MessageBean createNoticeMessage(){
        Context context = AppContext.getContext();
        MessageBean mb = new MessageBean();
        mb.setUid("");
        mb.setNickname(context.getResources().getString(R.string.live_comment_notice_name));
        mb.setMessage(context.getResources().getString(R.string.live_comment_notice));
        mb.setNotice(true);
        return mb;
    }

    /**
     * Builds a type 1 comment and returns null for empty text. Sender fields come from audience
     * when it is given, otherwise from the local user; danmu true is stored as 1, false as 0.
     */
    public static MessageBean createCommentMessage(AudienceBean audience, String cmt, boolean danmu) {
        if (TextUtils.isEmpty(cmt)) {
            LogUtils.d("rtm", "composeCommentMessage null error!!!");
            return null;
        }
        MessageBean message = new MessageBean();
        message.setType(1);
        message.setMessage(cmt);
        message.setDanmu(danmu ? 1 : 0);
        if (audience != null) {
            copyAudienceInfo(message, audience);
        } else {
            fillSelfInfo(message);
        }
        return message;
    }

    /**
     * A null bean gives an empty string, not the JSON literal null.
     */
    public static String toJson(MessageBean bean) {
        if (bean == null) {
            return "";
        }
        return new GsonBuilder().create().toJson(bean);
    }

    /**
     * audience must be non-null. After the copy, a guest (any non-zero guest value) or an empty
     * name is replaced with the localized guest name, so a tourist's own name is not shown.
     */
    private static void copyAudienceInfo(MessageBean message, AudienceBean audience) {
        message.setUid(audience.getUid());
        message.setGuest(audience.isTourist());
        message.setNickname(audience.getName());
        message.setAvatar(audience.getAvatar());
        message.setVip(audience.getVip());
        message.setNobleInfo(audience.getNoble());
        message.setUser_level(audience.getUserLevel());
        message.setFansInfo(audience.getFans_info());
        message.setExtra_info(audience.getExtra_info());
        if (message.getGuest() != 0 || TextUtils.isEmpty(message.getNickname())) {
            message.setNickname(AppContext.getContext().getResources().getString(R.string.guest));
        }
    }

    /**
     * uid, avatar and vip always come from the account, whatever the login state. Name and guest
     * flag depend on isLoggedIn: logged out gives the guest name and guest 1. Noble, level, fans
     * and extra info come from the static fields last set by setSelfInfo.
     */
    private static void fillSelfInfo(MessageBean message) {
        message.setUid(LiveController.getInstance().getUserAccount().getUid());
        message.setNickname(LiveController.getInstance().getUiCallback().isLoggedIn() ?
                LiveController.getInstance().getUserAccount().getName()
                : AppContext.getContext().getResources().getString(R.string.guest));
        message.setAvatar(LiveController.getInstance().getUserAccount().getAvatar());
        message.setVip(LiveController.getInstance().getUserAccount().getVip());
        message.setGuest(LiveController.getInstance().getUiCallback().isLoggedIn() ? 0 : 1);

        message.setNobleInfo(nobleInfo);
        message.setUser_level(userLevel);
        message.setFansInfo(fansInfo);
        message.setExtra_info(extraInfo);
    }

    /**
     * Type 2 gift from the local user; every gift field and the text come from the item.
     */
    public static GiftMessageBean createGiftMessage(GiftItemBean data) {
        if (data == null) {
            LogUtils.d("rtm", "composeGiftMessage null error!!!");
            return null;
        }
        GiftMessageBean message = buildGiftMessage(data, data.gift_name, data.giftNumber);
        fillSelfInfo(message);
        return message;
    }

    /**
     * Builds the gift bean for data but attributes it to the sender of discussGift. Only nickname,
     * uid, level, noble and fans are copied from that sender, so avatar, vip and extra info are
     * not set here.
     */
    public static GiftMessageBean createGiftMessageFor(GiftItemBean data, MessageBean discussGift) {
        if (data == null || discussGift == null) {
            LogUtils.d("rtm", "composeGiftMessage null error!!!");
            return null;
        }
        GiftMessageBean message = buildGiftMessage(data, data.gift_name, data.giftNumber);
        message.setNickname(discussGift.getNickname());
        message.setUid(discussGift.getUid());
        message.setUser_level(discussGift.getUser_level());
        message.setNobleInfo(discussGift.getNobleInfo());
        message.setFansInfo(discussGift.getFansInfo());
        return message;
    }

    /**
     * Prop gifts have no GiftItemBean, so buildGiftMessage sets only type and text and the gift
     * fields are filled here. The id is 0, the full flag is 1 and the prop resource is used as the
     * SVGA.
     */
    public static GiftMessageBean createGiftPropMessage(GiftPropBean data) {
        if (data == null) {
            LogUtils.d("rtm", "composeGiftMessage null error!!!");
            return null;
        }
        GiftMessageBean message = buildGiftMessage(null, data.name, data.mUseNumber);

        message.setGiftName(data.name);
        message.setGiftId(0);
        message.setGiftNum(data.mUseNumber);
        message.setGiftFull(1);
        message.setGiftSvga(data.resource);
        fillSelfInfo(message);
        return message;
    }

    /**
     * Shared by every gift builder. It sets type 2 and formats live_msg_send_gift with giftName
     * and number, for example a name and 5. Gift fields are copied only when data is non-null.
     */
    private static GiftMessageBean buildGiftMessage(GiftItemBean data, String giftName, int number) {
        GiftMessageBean message = new GiftMessageBean();
        message.setType(2);
        message.setMessage(String.format(AppContext.getContext().getResources().getString(R.string.live_msg_send_gift),
                giftName, number));
        if (data != null) {
            message.setGiftName(data.gift_name);
            message.setGiftId(data.gift_id);
            message.setGiftNum(data.giftNumber);
            message.setGiftFull(data.is_full);
            message.setGiftImg(data.gift_img);
            message.setGiftAnim(data.gift_anim);
            message.setGiftSvga(data.gift_svga);
            message.setAlign(data.align);
            message.setPkLauncher(data.pkLauncher);
        }
        return message;
    }

    /**
     * Type 3 join notice. Unlike the follow notice, it has no self fallback, so a null audience
     * fails inside copyAudienceInfo.
     */
    public static MessageBean createJoinMessage(AudienceBean audience) {
        MessageBean message = new MessageBean();
        message.setType(3);
        message.setMessage(AppContext.getContext().getResources().getString(R.string.live_msg_join));
        copyAudienceInfo(message, audience);
        return message;
    }

    /**
     * Type 4 follow notice; a null audience means the local user is the follower.
     */
    public static MessageBean createFollowMessage(AudienceBean audience) {
        MessageBean message = new MessageBean();
        message.setType(4);
        message.setMessage(AppContext.getContext().getResources().getString(R.string.live_msg_follow));
        if (audience != null) {
            copyAudienceInfo(message, audience);
        } else {
            fillSelfInfo(message);
        }
        return message;
    }

    /**
     * Type 5 like from the local user. likeNum 100 picks the like100 text, the same rule
     * parseMessageFrom applies on receipt.
     */
    public static MessageBean createLikeMessage(int likeNum) {
        LikeMessageBean message = new LikeMessageBean();
        message.setType(5);
        int resId = likeNum == 100 ? R.string.live_msg_like100 : R.string.live_msg_like;
        message.setMessage(AppContext.getContext().getResources().getString(resId));
        message.setLike(new MessageCompat.CompatLike(likeNum));
        fillSelfInfo(message);
        return message;
    }

    //转盘消息
    public static WheelMessageBean createWheelMessage(String status, String str, long laveTime, int type){
        // Type 6 wheel message. fillSelfInfo must run before the text is built because the formats
        // use the nickname it sets. For luckNum, str is appended as the number, and an unknown
        // status gives an empty message.
        WheelMessageBean wheelMessageBean = new WheelMessageBean(status, str, laveTime, type);
        wheelMessageBean.setType(6);
        fillSelfInfo(wheelMessageBean);

        String message = "";
        if("wheel_lock".equals(status)){
            message = String.format(AppContext.getContext().getString(R.string.wheel_opened), wheelMessageBean.getNickname());
        } else if("wheel_start_time_finish".equals(status)){
            message = AppContext.getContext().getString(R.string.wheel_seleck_time_hint);
        } else if("luckNum".equals(status)){
            message = String.format(AppContext.getContext().getString(R.string.wheel_seleck_ok), wheelMessageBean.getNickname());
            message+= str;
        } else if("wheel_start_go".equals(status)){
            message = String.format(AppContext.getContext().getString(R.string.wheel_seleck_start), wheelMessageBean.getNickname());
        } else if("wheel_start_time".equals(status)){
            message = AppContext.getContext().getString(R.string.rotary_is_disabled);
        }
        wheelMessageBean.setMessage(message);
        return wheelMessageBean;
    }

    /**
     * Type 7 payment notice from the local user.
     */
    public static MessageBean createPayMessage() {
        MessageBean message = new MessageBean();
        message.setType(7);
        message.setMessage(AppContext.getContext().getString(R.string.live_msg_pay_msg));
        fillSelfInfo(message);
        return message;
    }

    /**
     * Peer acknowledgement of type 102 that carries only the local uid; type 103 below is the
     * cancel form. Both parse back as a plain MessageBean.
     */
    public static String createPeerAckMessage() {
        PeerMessageBean peerBean = new PeerMessageBean(102);
        peerBean.setUid(LiveController.getInstance().getUserAccount().getUid());
        return new GsonBuilder().create().toJson(peerBean);
    }

    public static String createPeerCancelMessage() {
        PeerMessageBean peerBean = new PeerMessageBean(103);
        peerBean.setUid(LiveController.getInstance().getUserAccount().getUid());
        return new GsonBuilder().create().toJson(peerBean);
    }

    /**
     * Replaces the static self info read by fillSelfInfo and by PK gift messages. nobleInfo is
     * stored as a new NobleInfo built from the argument, and fansInfo as the reference given.
     * nobleLevel falls back to 0 for null.
     */
    public static void setSelfInfo(NobleInfo nobleInfo, UserFansInfo fansInfo, int userLevel, String extraInfo) {
        MessageComposer.nobleLevel = nobleInfo != null ? nobleInfo.level : 0;
        MessageComposer.userLevel = userLevel;
        MessageComposer.extraInfo = extraInfo;
        MessageComposer.nobleInfo = new NobleInfo(nobleInfo);
        MessageComposer.fansInfo = fansInfo;
    }
}
