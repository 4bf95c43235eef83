/*
 * Carries one entry of the call list as private fields, each read and written only through its
 * getter and setter. It is Serializable, like CallListResponse.CallListInfo, which holds a list of
 * these. Strings stay null and status stays 0 until set.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

/**
 * A host in the 1v1 call list. status: 0 = free, 1 = busy (in a call or live).
 */
public class UserInfoBean implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private String sign;
    /**
     * An unset status reads as free.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
