package com.DraleRel.fcm.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class NotificationRemoteData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = 8077405934654344990L;
    public NotificationData data;

    /**
     * Most string fields start as "". feedback, title_color, sub_title_color and preloadfeed start
     * as null.
     */
    public static class NotificationData implements Serializable {
        private static final long serialVersionUID = 6289564088290225712L;
        public String push_id = "";//string 否 推送id（点击、阅读上报时的id）
        public String style = "";//string 否 推送样式，1:文图样式  3: 文字样式
        public String title = "";//string 否 标题
        public String big_pic = "";//string 否 大图
        public String overlay_pic = "";//string 否 顶层透明图片
        public String push_schema = "";//string 否 推送的schema地址
        public String push_type = "";//string 否 推送类型type
        public String bg_color = ""; // 背景色
        public String left_pic = "";// 图标地址
        public String sub_title = "";// 副标题
        public String right_pic = "";// 右侧图标地址
        public String level = "";// 弹出方式
        public String feedback;

        public String title_color;// 标题颜色
        public String sub_title_color;// 副标题颜色

        public PushPreload preloadfeed;

        @Override
        public String toString() {
            // Leaves out feedback and preloadfeed. title and push_schema are printed without
            // quotes.
            return "NotificationRemoteData{" +
                    "push_id='" + push_id + '\'' +
                    ", style='" + style + '\'' +
                    ", title=" + title +
                    ", big_pic='" + big_pic + '\'' +
                    ", overlay_pic='" + overlay_pic + '\'' +
                    ", push_schema=" + push_schema +
                    ", push_type='" + push_type + '\'' +
                    ", bg_color='" + bg_color + '\'' +
                    ", left_pic='" + left_pic + '\'' +
                    ", sub_title='" + sub_title + '\'' +
                    ", right_pic='" + right_pic + '\'' +
                    ", level='" + level + '\'' +
                    ", title_color='" + title_color + '\'' +
                    ", sub_title_color='" + sub_title_color + '\'' +
                    '}';
        }

        /**
         * Does nothing without a preloadfeed. Otherwise it returns nothing, even though the
         * preload call reports a result.
         */
        public void doPreLoad() {
            if (preloadfeed == null) {
                return;
            }
            preloadfeed.doPreLoad();
        }
    }


}
