package com.sdk.imp.internal.loader;

import org.json.JSONObject;

/**
 * A native ad: an AdData with the texts and icon a native layout shows, and its show type
 * (56 = always counted as shown once registered). AdData builds every ad it parses as an Ad.
 */
public class Ad extends AdData {
    private static final long serialVersionUID = 1L;

    private String description;
    private String subtitle;
    private String iconUrl;
    private String buttonTxt;
    private int showType;

    @Override
    protected void readJson(JSONObject obj, String posid) {
        super.readJson(obj, posid);
        description = obj.optString("description", "");
        subtitle = obj.optString("subtitle", "");
        iconUrl = obj.optString("icon_url", "");
        buttonTxt = obj.optString("button_txt", "");
        showType = obj.optInt("show_type", 0);
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getButtonTxt() {
        return buttonTxt;
    }

    public int getShowType() {
        return showType;
    }
}
