/*
 * Response model for an official account lookup: the inherited remote-response fields plus a
 * nested data object with profile fields, status, email and birthday.
 */
package com.DraleRel.circle.chat.setting.member.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class OfficialAccountData extends LemonRemoteData {

    public OfficialAccountInfo data;

    public class OfficialAccountInfo implements Serializable {
        public String uid;
        public String icon;
        public String name;
        public String sign;
        public int status;
        public String email;
        public String birthday;
    }
}
