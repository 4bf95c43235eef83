package com.sdk.imp.internal.loader;

import org.json.JSONObject;

/**
 * Reads one entry of the ad server's "ads" array.
 */
public class AdDataParser {

    public static AdData parseAd(String posId, JSONObject obj) {
        return AdData.fromJson(obj, posId);
    }
}
