package com.peldavo.gids.baselibs.utils;

import java.util.HashMap;

/**
 * Sign-in keys read by key (KEY_FB_APP_ID, KEY_GOOGLE_SERVER). Placeholder values: a release
 * build puts its own ids in.
 */
public class AppKeys {
    private static final AppKeys INSTANCE = new AppKeys();
    private final HashMap<String, String> values = new HashMap<>();

    private AppKeys() {
        values.put("KEY_FB_APP_ID", "000000000000000");
        values.put("KEY_GOOGLE_SERVER", "000000000000-placeholder.apps.googleusercontent.com");
    }

    public static AppKeys getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }
}
