/*
 * Carries a system notice as attachment type 5 with four strings: a name, a title, a scheme and
 * button text. parseData and packData use the same keys, so an instance written by packData reads
 * back with equal values.
 */
package com.DraleRel.circle.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgAttachment extends CustomAttachment {
    private static final String NAME = "name";
    private static final String TITLE = "title";
    private static final String SCHEME = "scheme";
    private static final String BTN_TXT = "btn_txt";

    private String name;
    private String title;
    private String scheme;
    private String btnTxt;

    public SystemMsgAttachment() {
        super(5);
    }

    public SystemMsgAttachment(String name, String title, String scheme, String btnTxt) {
        super(5);
        this.name = name;
        this.title = title;
        this.scheme = scheme;
        this.btnTxt = btnTxt;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Any of the four keys that is missing becomes an empty string rather than null.
        if (data != null) {
            name = data.optString(NAME);
            title = data.optString(TITLE);
            scheme = data.optString(SCHEME);
            btnTxt = data.optString(BTN_TXT);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // A null field is left out of the output because org.json's put removes the key for a null
        // value; on read it comes back as an empty string.
        try {
            data.put(NAME, name);
            data.put(TITLE, title);
            data.put(SCHEME, scheme);
            data.put(BTN_TXT, btnTxt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getScheme() {
        return scheme;
    }

    public String getBtnTxt() {
        return btnTxt;
    }
}
