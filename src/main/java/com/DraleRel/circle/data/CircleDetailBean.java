/*
 * Serializable data for one circle's detail screen, with nested HotSpot entries. It also defines
 * int and string constants that callers compare against topic_type and the tab keys.
 */
package com.DraleRel.circle.data;

import java.io.Serializable;
import java.util.List;

public class CircleDetailBean implements Serializable {
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_CITY = 1;
    public static final int TYPE_SECRET = 2;
    public static final int TYPE_HASHTAG = 3;
    public static final int TYPE_SHARE = 4;
    public static final String TAB_DEFAULT = "default";
    public static final String TAB_NEW = "new";
    public static final String TAB_HOT = "hot";
    public static final String TAB_CHAT = "chat";

    public String th_name;
    public String th_img;
    public String th_info;
    public List<HotSpot> hot_spot;
    public int total;
    public String mem;
    public List<String> tabs;

    public String group_id;
    public String btn_txt;
    public String sub_title;
    public List<String> users;
    public int gold_coin;
    public int open;
    /**
     * is_sub is an int here but a boolean in CircleJoinData's bean.
     */
    public int is_sub;
    /**
     * Compared against the TYPE_ constants above, which run from 0 to 4.
     */
    public int topic_type; // 话题类型: 0话题 1城市 2秘密

    public static class HotSpot implements Serializable {
        public String icon;
        public String name;
        public String title;
        public String scheme;
    }

}
