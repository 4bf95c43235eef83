// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A team event (join, leave, kick, update, mute) shown as a notification message. */
public class NotificationAttachment implements MsgAttachment, Serializable {
    private NotificationType type = NotificationType.undefined;

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    protected void putExtra(JSONObject json) throws JSONException {
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", type.name());
            putExtra(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
