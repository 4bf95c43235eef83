// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.team.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Members that were muted or unmuted. */
public class MuteMemberAttachment extends MemberChangeAttachment {
    private boolean mute;

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    protected void putExtra(JSONObject json) throws JSONException {
        super.putExtra(json);
        json.put("mute", mute);
    }
}
