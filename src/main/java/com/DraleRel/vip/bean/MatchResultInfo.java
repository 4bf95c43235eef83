/*
 * Response for one draw: the remaining tries and prize details, where prize_type is a string and
 * the constants here name the values "user" and "gift".
 */
package com.DraleRel.vip.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class MatchResultInfo extends LemonRemoteData {

    public static final String TYPE_USER = "user";
    public static final String TYPE_GIFT = "gift";
    /**
     * The gift_type value for flower gifts, matching the comment on GiftInfo.gift_type.
     */
    public static final String GIFT_TYPE_FLOWER = "flower";

    public MatchResult data;

    @Override
    public boolean dataIsValid() {
        // Checks only that data and prize_info exist; user_info and gift_info may still be null,
        // so code that reads them needs its own null checks.
        return super.dataIsValid() && data != null
                && data.prize_info != null;
    }

    public class MatchResult implements Serializable {
        public int residual_times;
        public PrizeInfo prize_info;
    }

    public class PrizeInfo implements Serializable {
        public boolean is_prize;
        public String prize_type;
        public MatchUserInfo user_info;
        public GiftInfo gift_info;

        public String prize_prompt;
    }

    public class MatchUserInfo implements Serializable {
        public int gender;
        public int dynamic;//1动态帖
        public int age;
        public String constellation;//星座
        public String uid;
        public String avatar;
        public String name;
        public String sign;
        /**
         * Reuses VipExchangeInfo.PendantInfo, so the avatar frame has the same id, image and SVGA
         * fields as on the VIP page.
         */
        public VipExchangeInfo.PendantInfo pd_info;//头像框

        public boolean mihuo;//false默认
    }

    public class GiftInfo implements Serializable {
        public int gift_id;
        public String gift_icon;
        public String gift_name;
        public String gift_desc;
        public int quantity;
        public String gift_type;//flower

        //之前送礼的用户
        public List<MatchUserInfo> users;
    }

}
