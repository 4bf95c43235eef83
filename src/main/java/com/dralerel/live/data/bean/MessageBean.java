/*
 * Chat message data: sender identity, text, type and flags, plus noble and fan info. noble_level,
 * user_level and noble_info are inherited from MessageCompat. setNobleInfo keeps those inherited
 * compat fields in step with mNobleInfo. checkNoble goes the other way and builds an mNobleInfo
 * from a bare level.
 */
package com.dralerel.live.data.bean;

import android.graphics.drawable.Drawable;

import com.dralerel.live.data.bean.message.MessageCompat;

public class MessageBean extends MessageCompat {
    private String nickname;
    private String message;
    private int type;
    private String uid;
    private boolean isOfflineMessage;
    private boolean isNotice;

    private String avatar;
    private int vip;
    private int guest;
    private int danmu;

    private NobleInfo mNobleInfo;
    private UserFansInfo fansInfo;

    /**
     * Transient, so it is null again after deserialization.
     */
    private transient Drawable mMedalDrawable;

    public MessageBean() {
    }

    public MessageBean(int type, String uid, String nickname, String message) {
        this.nickname = nickname;
        this.message = message;
        this.type = type;
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isOfflineMessage() {
        return isOfflineMessage;
    }

    public void setOfflineMessage(boolean offlineMessage) {
        isOfflineMessage = offlineMessage;
    }

    public boolean isNotice() {
        return isNotice;
    }

    public void setNotice(boolean notice) {
        isNotice = notice;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getGuest() {
        return guest;
    }

    public void setGuest(int guest) {
        this.guest = guest;
    }

    /**
     * Reads the inherited noble_level, not mNobleInfo.level. The two match after setNobleInfo, but
     * not when noble_level was filled in some other way.
     */
    public int getNoble() {
        return noble_level;
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    /**
     * Reads the inherited user_level; this class has no setter for it.
     */
    public int getUserLevel() {
        return user_level;
    }

    public NobleInfo getNobleInfo() {
        return mNobleInfo;
    }

    /**
     * Example: an info with level 2 and only medal_pendant set gives noble_level 2 and a new
     * noble_info with only noble_medal filled. Passing null resets noble_level to 0 and noble_info
     * to null.
     */
    public void setNobleInfo(NobleInfo nobleInfo) {
        mNobleInfo = nobleInfo;
        noble_level = mNobleInfo != null ? mNobleInfo.level : 0;
        if(nobleInfo != null){
            noble_info = new CompatNoble();
            if(nobleInfo.medal_pendant != null){
                noble_info.noble_medal = nobleInfo.medal_pendant.resource;
            }
            if(nobleInfo.avatar_pendant != null){
                noble_info.noble_pendant = nobleInfo.avatar_pendant.resource;
            }
            if(nobleInfo.approach_pendant != null){
                noble_info.noble_join = nobleInfo.approach_pendant.resource;
            }
        } else {
            noble_info = null;
        }
    }

    /**
     * Runs only when no NobleInfo is present and noble_level is positive. Levels 1 and 2 get
     * built-in resources in (avatar pendant, medal, approach) order. Any other level leaves
     * mNobleInfo null. This method sets mNobleInfo directly, so noble_info is left as it was.
     */
    public void checkNoble() {
        if (mNobleInfo != null || noble_level <= 0) {
            return;
        }

        if (noble_level == 1) {
            mNobleInfo = new NobleInfo(noble_level,
                    "http://resource.oas.example/theme/8363d4e277b8312577597a30be3e3e71.svga",
                    "http://resource.oas.example/theme/8363d4e277b8312577597a30be3e3e71.svga",
                    "http://resource.oas.example/theme/ea3fd4070686d62c1e4b9da2ec4fbc33.png");
        } else if (noble_level == 2) {
            mNobleInfo = new NobleInfo(noble_level,
                    "http://resource.oas.example/theme/2ce55d56c905724cf9c511d212afcd2f.svga",
                    "http://resource.oas.example/theme/b34df69b0fb40104bf05b831952073f4.webp",
                    "http://na.src.example/live/noble2.svga");
        }
    }

    public Drawable getMedalDrawable() {
        return mMedalDrawable;
    }

    public void setMedalDrawable(Drawable medalDrawable) {
        mMedalDrawable = medalDrawable;
    }

    public UserFansInfo getFansInfo() {
        return fansInfo;
    }

    public void setFansInfo(UserFansInfo fansInfo) {
        this.fansInfo = fansInfo;
    }


}
