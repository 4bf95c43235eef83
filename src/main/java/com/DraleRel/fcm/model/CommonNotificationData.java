package com.DraleRel.fcm.model;

import java.io.Serializable;

public class CommonNotificationData implements Serializable {
    private static final long serialVersionUID = -9125702245893520823L;

    /**
     * Style codes are strings, compared as text such as "1", not parsed as numbers.
     */
    public static final String STYLE_TEXT_BIG_PICTURE = "1";
    /**
     * 激励宝箱
     */
    public static final String STYLE_REWARD_BOX = "2";
    public static final String STYLE_NORMAL = "3";
    public static final String STYLE_4 = "4";

    /**
     * 音频插播
     */
    public static final String STYLE_DEFAULT_MEDIA = "5";

    /**
     * 直播插播(有封面图)
     */
    public static final String STYLE_LIVE_NORMAL = "6";

    /**
     * 直播插播(无封面图，背景为播放器)
     */
    public static final String STYLE_LIVE_MEDIA = "7";

    /**
     * Level codes are also compared as strings, from "1" to "4".
     */
    public static final String LEVEL_NORMAL = "1";
    public static final String LEVEL_HIGH = "2";
    public static final String LEVEL_IMPORTANCE = "3";
    /**
     * 不声音不震动,标题栏不显示
     */
    public static final String LEVEL_SILENCE = "4";


    public String push_id;//string 否 推送id（点击、阅读上报时的id）
    public String style;//string 否 推送样式，1:文图样式  3:文字样式
    public String title;//string 否 标题
    public String feedback;// 上报
    public String push_schema;//string 否 推送的schema地址
    public String push_type;//string 否 推送类型type
    public String level;// 弹出方式

    public String bg_color;// 背景颜色，eg:#ffffff
    public String left_pic;// 图标地址
    public String sub_title;// 副标题
    public String right_pic;// 右侧图标地址
    public String voice;// 声音url地址

    /**
     * Must hold a Serializable value or null, otherwise serializing this object fails.
     */
    public Object extra;
}
