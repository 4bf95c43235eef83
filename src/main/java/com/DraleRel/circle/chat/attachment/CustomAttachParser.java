/*
 * Turns the JSON string of a custom chat message back into a typed attachment, and builds that
 * string for sending. The wire form is an outer object {"type": n, "data": {...}}. parse picks a
 * subclass by n and lets it read data through fromJson, while packData wraps a subclass's data
 * with its type code for CustomAttachment.toJson.
 */
package com.DraleRel.circle.chat.attachment;

import com.DraleRel.chat.p2p.bonus.ChatBonusAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        // If the string is not valid JSON, the result stays null. An exception thrown inside
        // fromJson still returns the attachment created before it.
        try {
            JSONObject object = new JSONObject(json);
            // A missing type reads as 0, which matches no case, so the method returns null.
            int type = object.optInt(KEY_TYPE);
            // A missing data object is null; fromJson then skips parsing and the attachment keeps
            // its constructor defaults.
            JSONObject data = object.optJSONObject(KEY_DATA);
            switch (type) {
                case 1:
                    attachment = new ReplyAttachment();
                    break;
                case 2:
                    attachment = new ShareActivityAttachment();
                    break;
                case 3:
                    attachment = new GiftAttachment();
                    break;
                case 4:
                    attachment = new GiftOpenedAttachment();
                    break;
                case 5:
                    attachment = new SystemMsgAttachment();
                    break;
                case 6:
                    attachment = new CircleShareAttachment();
                    break;
                case 7:
                    attachment = new ChatBonusAttachment();
                    break;
                case 8:
                    attachment = new EndSessionAttachment();
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {

        }
        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            object.put(KEY_DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
