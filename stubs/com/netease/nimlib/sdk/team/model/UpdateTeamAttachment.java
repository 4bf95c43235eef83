// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Team fields that changed, with their new values. */
public class UpdateTeamAttachment extends NotificationAttachment {
    private HashMap<TeamFieldEnum, Object> updatedFields = new HashMap<>();

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return updatedFields;
    }

    public void putField(TeamFieldEnum field, Object value) {
        updatedFields.put(field, value);
    }

    @Override
    protected void putExtra(JSONObject json) throws JSONException {
        JSONObject fields = new JSONObject();
        for (Map.Entry<TeamFieldEnum, Object> e : updatedFields.entrySet()) {
            fields.put(e.getKey().name(), String.valueOf(e.getValue()));
        }
        json.put("fields", fields);
    }
}
