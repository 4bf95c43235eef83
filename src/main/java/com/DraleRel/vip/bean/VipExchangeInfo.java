/*
 * Groups three decoration items, a pendant, a background and a user animation, each with an id, an
 * image source and an SVGA animation source.
 */
package com.DraleRel.vip.bean;

import java.io.Serializable;

/**
 *  VIP兑换信息
 */
public class VipExchangeInfo implements Serializable {

    //头像框数据
    public PendantInfo pd_info;
    //背景
    public BackgroundInfo bg_info;
    //用户动画
    public UserAnimInfo mt_info;

    /**
     * Also used by MatchResultInfo.MatchUserInfo for its avatar frame.
     */
    public class PendantInfo implements Serializable {
        public int pd_id;
        public String pd_src;
        public String pd_svga_src;
    }

    public class BackgroundInfo implements Serializable {
        public int bg_id;
        public String bg_src;
        public String bg_svga_src;
    }

    public class UserAnimInfo implements Serializable {
        public int mt_id;
        public String mt_src;
        public String mt_svga_src;
    }
}
