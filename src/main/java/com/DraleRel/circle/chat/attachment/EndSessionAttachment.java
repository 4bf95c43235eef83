/*
 * Carries a single content string as attachment type 8, read and written under the key content.
 */
package com.DraleRel.circle.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class EndSessionAttachment extends CustomAttachment {
    private static final String CONTENT = "content";
    private String content;

    public EndSessionAttachment() {
        super(8);
    }

    public EndSessionAttachment(String content) {
        super(8);
        this.content = content;
    }

    @Override
    protected void parseData(JSONObject data) {
        // No null check is needed here because fromJson only calls this with a non-null object; a
        // missing key gives an empty string.
        content = data.optString(CONTENT);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            object.put(CONTENT, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getContent() {
        return content;
    }
}
