/*
 * Marks a message as a reply, attachment type 1, by carrying only the UUID of the message it
 * answers under the key original_uid.
 */
package com.DraleRel.circle.chat.attachment;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyAttachment extends CustomAttachment {
    private static final String ORIGINAL_UID = "original_uid";
    private static final String REPLY_CONTENT = "reply_content";
    private static final String REPLY_USER = "reply_user";

    private String originalUid;

    public ReplyAttachment(IMMessage message, String account, String content) {
        super(1);

        // The replied-to message must be non-null; its UUID is the only value this attachment
        // stores and sends.
        originalUid = message.getUuid();
    }

    /**
     * Used by CustomAttachParser; originalUid stays null until fromJson supplies data.
     */
    public ReplyAttachment() {
        super(1);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data != null) {
            originalUid = data.optString(ORIGINAL_UID);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put(ORIGINAL_UID, originalUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;

    }

    public String getOriginalUid() {
        return originalUid;
    }
}
