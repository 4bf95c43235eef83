package com.DraleRel.supplier.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Which kind of player plays a source: the engine (network video) or the system player (files
 * and content on the device).
 */
public class PlayerFactory {

    public static final int PLAYER_TYPE_ENGINE = 1;
    public static final int PLAYER_TYPE_SYSTEM = 2;

    public static int getPlayerType(String url) {
        if (TextUtils.isEmpty(url)) {
            return PLAYER_TYPE_ENGINE;
        }
        String scheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(scheme) || "file".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme)) {
            return PLAYER_TYPE_SYSTEM;
        }
        return PLAYER_TYPE_ENGINE;
    }

    /** the player the app uses for network video */
    public static int getPlayerType(Context context) {
        return PLAYER_TYPE_ENGINE;
    }
}
