package com.peldavo.gids.baselibs.utils;

import java.util.HashMap;

/**
 * SDK settings read by key (KEY_FLURRY_AGENT, KEY_BUGLY, KEY_APP_FLYER). The values here are
 * placeholders: a release build puts its own keys in.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final HashMap<String, String> values = new HashMap<>();

    private AppConfig() {
        values.put("KEY_FLURRY_AGENT", "FLURRY_API_KEY_PLACEHOLDER");
        values.put("KEY_BUGLY", "BUGLY_APP_ID_PLACEHOLDER");
        values.put("KEY_APP_FLYER", "APPSFLYER_DEV_KEY_PLACEHOLDER");
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    public String getString(String key) {
        return get(key);
    }
}
