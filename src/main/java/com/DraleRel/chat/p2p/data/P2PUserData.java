/*
 * Response wrapper for a chat partner's profile, valid once the base check passes and data is
 * non-null. P2PUserInfoView reads these fields to fill its card.
 */
package com.DraleRel.chat.p2p.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class P2PUserData extends LemonRemoteData {
    public P2PUserInfo data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }

    public class P2PUserInfo implements Serializable {
        // 性别 1-女 2-男
        public int t_gender;
        // 名称
        public String t_name;
        // 年龄
        public String t_age;
        // 签名
        public String t_sign;
        // 头像
        public String t_avatar;
        /**
         * interestingness is shown as text in the card's score view. uid becomes the author id
         * used when the card is tapped.
         */
        public String interestingness;
        public String uid;
    }
}
