/*
 * Holds an audience member's profile: avatar, ids, names, tourist flag, noble, fan and level info.
 * It can be filled from a MessageBean through init(). The getters for uid/id and name/nickname
 * fall back to each other, so either spelling from the data source yields a value.
 */
package com.dralerel.live.data.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AudienceBean implements Serializable {
    /**
     * Kept as an int, not a boolean. init() copies the message's guest value into it unchanged.
     */
    private int is_tourist;

    private String avatar;
    private String uid;
    private String name;
    private NobleInfo noble;
    private int gift_coin;
    private LevelInfo level_info;
    private String extra_info;

    /**
     * Paired with uid: getUid() and getId() each fall back to the other field when their own is
     * empty.
     */
    private String id;
    private UserFansInfo fans_info;

    /**
     * Paired with name the same way that id is paired with uid.
     */
    private String nickname;
    private int vip;

    public AudienceBean() {
    }

    public AudienceBean(String uid, String name, String avatar) {
        this.avatar = avatar;
        this.name = name;
        this.uid = uid;
        this.is_tourist = 0;
    }

    public AudienceBean(MessageBean data) {
        init(data);
    }

    /**
     * Copies identity, noble and fan data from a chat message. Fields not set here, such as
     * level_info, gift_coin and vip, keep their current values.
     */
    public void init(MessageBean data) {
        this.avatar = data.getAvatar();
        this.uid = data.getUid();
        this.name = data.getNickname();
        this.is_tourist = data.getGuest();
        this.noble = data.getNobleInfo();
        if (noble != null) {
            // noble is the same object the message holds, so this write also changes the message's
            // NobleInfo level.
            noble.level = data.getNoble();
        }
        this.fans_info = data.getFansInfo();
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        // Example: uid "" and id "42" give "42". If both are empty, the value of id is returned,
        // which may be null.
        return TextUtils.isEmpty(this.uid) ? this.id : this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the raw int: 0 from the second constructor, or whatever guest value init() copied.
     */
    public int isTourist() {
        return is_tourist;
    }

    public void setTourist(int tourist) {
        this.is_tourist = tourist;
    }

    public String getName() {
        // Falls back to nickname when name is null or empty. getNickname() does the reverse.
        return TextUtils.isEmpty(this.name) ? this.nickname : this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NobleInfo getNoble() {
        return noble;
    }

    public void setNoble(NobleInfo noble) {
        this.noble = noble;
    }

    public void setNobleLevel(int level) {
        // Creates an empty NobleInfo on demand, so a level can be stored even when no noble data
        // arrived.
        if (noble == null) noble = new NobleInfo();
        noble.level = level;
    }

    public int getNobleLevel() {
        // Returns 0 when there is no noble info, which is the same as an explicit level of 0.
        return noble != null ? noble.level : 0;
    }

    public int getGift_coin() {
        return gift_coin;
    }

    public void setGift_coin(int gift_coin) {
        this.gift_coin = gift_coin;
    }

    public LevelInfo getLevel_info() {
        return level_info;
    }

    public void setLevel_info(LevelInfo level_info) {
        this.level_info = level_info;
    }

    /**
     * Returns 0 when level_info is null.
     */
    public int getUserLevel() {
        int level = 0;
        if (level_info != null) {
            level = level_info.level;
        }
        return level;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getId() {
        // The mirror of getUid(): prefers id and uses uid only when id is empty.
        return TextUtils.isEmpty(this.id) ? this.uid : this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserFansInfo getFans_info() {
        return fans_info;
    }

    public void setFans_info(UserFansInfo fans_info) {
        this.fans_info = fans_info;
    }

    public String getNickname() {
        // Prefers nickname and falls back to name when nickname is null or empty.
        return TextUtils.isEmpty(this.nickname) ? this.name : this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
