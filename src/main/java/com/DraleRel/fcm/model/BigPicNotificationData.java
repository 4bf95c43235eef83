package com.DraleRel.fcm.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Big-picture notification: the common fields plus big_pic and overlay_pic. Neither parser fills
 * voice or extra.
 */
public class BigPicNotificationData extends CommonNotificationData implements Serializable {
    private static final long serialVersionUID = -4203803086581153043L;

    public String big_pic;
    public String overlay_pic;

    /**
     * Returns null for null input. Fields are copied one by one, so a field that is null in the
     * source, like feedback, stays null here.
     */
    public static BigPicNotificationData parse(NotificationRemoteData.NotificationData data) {
        if (data == null) {
            return null;
        }
        BigPicNotificationData result = new BigPicNotificationData();
        result.push_id = data.push_id;
        result.style = data.style;
        result.feedback = data.feedback;
        result.title = data.title;
        result.big_pic = data.big_pic;
        result.overlay_pic = data.overlay_pic;
        result.push_schema = data.push_schema;
        result.push_type = data.push_type;
        result.bg_color = data.bg_color;
        result.left_pic = data.left_pic;
        result.sub_title = data.sub_title;
        result.right_pic = data.right_pic;
        result.level = data.level;
        return result;
    }

    /**
     * optString gives "" for a missing key, so every field set here is non-null.
     */
    public static BigPicNotificationData parseFromFcmJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        BigPicNotificationData result = new BigPicNotificationData();
        result.push_id = json.optString("push_id");
        result.style = json.optString("style");
        result.title = json.optString("title");
        result.feedback = json.optString("feedback");
        result.big_pic = json.optString("big_pic");
        result.overlay_pic = json.optString("overlay_pic");
        result.push_schema = json.optString("push_schema");
        result.push_type = json.optString("push_type");
        result.bg_color = json.optString("bg_color");
        result.left_pic = json.optString("left_pic");
        result.sub_title = json.optString("sub_title");
        result.right_pic = json.optString("right_pic");
        result.level = json.optString("level");
        return result;
    }
}
