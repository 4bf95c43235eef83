/*
 * Serializable PK user profile holding name, uid, avatar, level and invite-acceptance status.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class PkUserInfo implements Serializable {
    public String name;
    public String uid;
    public String avatar;
    public int level;
    public int pk_invite_status; // 主播是否接收连麦 1可以接收邀请 2拒绝邀请

    /**
     * Leaves pk_invite_status at 0, which is neither of the documented values 1 or 2.
     */
    public PkUserInfo(String uid, String name, String avatar, int level) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.level = level;
    }

    /**
     * Copies all five fields, including pk_invite_status; info must be non-null.
     */
    public PkUserInfo(PkUserInfo info) {
        this.uid = info.uid;
        this.name = info.name;
        this.avatar = info.avatar;
        this.level = info.level;
        this.pk_invite_status = info.pk_invite_status;
    }

    public PkUserInfo() {

    }
}
