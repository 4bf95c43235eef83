// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Members that joined, were invited or were removed. */
public class MemberChangeAttachment extends NotificationAttachment {
    private ArrayList<String> targets = new ArrayList<>();

    public ArrayList<String> getTargets() {
        return targets;
    }

    public void setTargets(java.util.Collection<String> accounts) {
        targets = new ArrayList<>(accounts);
    }

    @Override
    protected void putExtra(JSONObject json) throws JSONException {
        json.put("targets", new JSONArray(targets));
    }
}
