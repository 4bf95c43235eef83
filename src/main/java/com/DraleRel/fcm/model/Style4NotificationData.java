package com.DraleRel.fcm.model;

import org.json.JSONObject;

public class Style4NotificationData extends CommonNotificationData {

    /**
     * Returns null for null input. Also copies both color fields. Neither parser copies left_pic.
     */
    public static Style4NotificationData parse(NotificationRemoteData.NotificationData data) {
        if (data == null) {
            return null;
        }
        Style4NotificationData result = new Style4NotificationData();
        result.push_id = data.push_id;
        result.style = data.style;
        result.title = data.title;
        result.feedback = data.feedback;
        result.push_schema = data.push_schema;
        result.push_type = data.push_type;
        result.bg_color = data.bg_color;
        result.sub_title = data.sub_title;
        result.right_pic = data.right_pic;
        result.level = data.level;
        result.title_color = data.title_color;
        result.sub_title_color = data.sub_title_color;
        return result;
    }

    public String title_color;// 标题颜色，eg:#555555
    public String sub_title_color;// 副标题颜色，eg:#555555

    /**
     * Returns null for null input. Missing keys, including both colors, become "".
     */
    public static Style4NotificationData parseFromFcmJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Style4NotificationData result = new Style4NotificationData();
        result.push_id = json.optString("push_id");
        result.style = json.optString("style");
        result.title = json.optString("title");
        result.feedback = json.optString("feedback");
        result.push_schema = json.optString("push_schema");
        result.push_type = json.optString("push_type");
        result.sub_title = json.optString("sub_title");
        result.right_pic = json.optString("right_pic");
        result.level = json.optString("level");

        result.bg_color = json.optString("bg_color");
        result.title_color = json.optString("title_color");
        result.sub_title_color = json.optString("sub_title_color");
        return result;
    }
}
