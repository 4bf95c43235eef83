package com.DraleRel.fcm.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Text-only notification. None of the parsers below fills right_btn_text.
 */
public class NormalNotificationData extends CommonNotificationData implements Serializable {
    private static final long serialVersionUID = -587115851834601821L;

    public String right_btn_text;

    /**
     * Returns null for null input. Null source fields are copied as null.
     */
    public static NormalNotificationData parse(NotificationRemoteData.NotificationData data) {
        if (data == null) {
            return null;
        }
        NormalNotificationData result = new NormalNotificationData();
        result.push_id = data.push_id;
        result.style = data.style;
        result.title = data.title;
        result.push_schema = data.push_schema;
        result.push_type = data.push_type;
        result.feedback = data.feedback;
        result.bg_color = data.bg_color;
        result.left_pic = data.left_pic;
        result.sub_title = data.sub_title;
        result.right_pic = data.right_pic;
        result.level = data.level;
        return result;
    }

    /**
     * Returns null for null input. Missing keys become "" rather than null.
     */
    public static NormalNotificationData parseFromFcmJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NormalNotificationData result = new NormalNotificationData();
        result.push_id = json.optString("push_id");
        result.style = json.optString("style");
        result.title = json.optString("title");
        result.feedback = json.optString("feedback");
        result.push_schema = json.optString("push_schema");
        result.push_type = json.optString("push_type");
        result.bg_color = json.optString("bg_color");
        result.left_pic = json.optString("left_pic");
        result.sub_title = json.optString("sub_title");
        result.right_pic = json.optString("right_pic");
        result.level = json.optString("level");
        return result;
    }

    /**
     * Converts big-picture data to this type. big_pic, overlay_pic and feedback are not carried
     * over.
     */
    public static NormalNotificationData parseFromBigStyleData(BigPicNotificationData data) {
        if (data == null) {
            return null;
        }
        NormalNotificationData result = new NormalNotificationData();
        result.push_id = data.push_id;
        result.style = data.style;
        result.title = data.title;
        result.push_schema = data.push_schema;
        result.push_type = data.push_type;
        result.bg_color = data.bg_color;
        result.left_pic = data.left_pic;
        result.sub_title = data.sub_title;
        result.right_pic = data.right_pic;
        result.level = data.level;
        return result;
    }
}
