/*
 * Response model for a user's profile. The answer is used only when the base validity check passes
 * and data is non-null, while the nested user and ext parts may still be null.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Answer of users/getUserInfoDetail: the user's profile together with its ext data.
 */
public class AuthorInfoRemoteData extends LemonRemoteData {

    public Author data;

    public static class Author implements Serializable {
        public UserInfo user;
        public UserExtData ext;
    }

    public static class UserInfo implements Serializable {
        public String id;
        public String name;
        public String sign;
        public String avatar;
        public String big_avatar;
        public String pendant;
        public int age;
        public int gender;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }
}
