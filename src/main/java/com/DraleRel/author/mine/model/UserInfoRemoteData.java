/*
 * Response model of one user's public profile, usable only when the base check passes and data is
 * non-null. The fields inside data are plain values from the server and may be missing.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Answer of users/getUserInfo: the public profile of one user.
 */
public class UserInfoRemoteData extends LemonRemoteData {

    public UserInfo data;

    public static class UserInfo implements Serializable {
        public String id;
        public String name;
        public String sign;
        public String avatar;
        public String big_avatar;
        public int age;
        public int gender;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }
}
