package com.sdk.imp.internal.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.sdk.api.AdSdk;

/**
 * Settings and counters of the ad SDK, kept in the "ad_sdk" preferences: switches set at init, the
 * last posid asked for, per-ad load counts (frequency limits) and the ad server to ask. With no
 * server url set, requests end with "no ad".
 */
public class AdLoaderConfig {
    private static final String PREFS = "ad_sdk";
    private static volatile boolean preloadEnabled;
    private static volatile boolean cacheEnabled;
    private static volatile String posid;
    private static volatile String serverUrl;

    private static SharedPreferences prefs() {
        Context ctx = AdSdk.getAppContext();
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setPreloadEnabled(boolean enabled) {
        preloadEnabled = enabled;
    }

    public static boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public static void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public static boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public static void setPosid(String id) {
        posid = id;
    }

    public static String getPosid() {
        return posid;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /** The device's Android id, or "" before the SDK has a context. */
    public static String getUserId() {
        Context ctx = AdSdk.getAppContext();
        if (ctx == null) {
            return "";
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Records that the ad with this key loaded; one counter per key, with the last time. */
    public static void recordLoad(String key, long time) {
        SharedPreferences sp = prefs();
        if (sp == null || TextUtils.isEmpty(key)) {
            return;
        }
        int count = sp.getInt("load_count_" + key, 0);
        sp.edit().putInt("load_count_" + key, count + 1).putLong("load_time_" + key, time).apply();
    }

    /** How often the app's ad loaded since startTime (seconds): counts older than that start over. */
    public static int getLoadCount(String appId, long startTime) {
        SharedPreferences sp = prefs();
        if (sp == null || TextUtils.isEmpty(appId)) {
            return 0;
        }
        long last = sp.getLong("load_time_" + appId, 0L);
        if (last < startTime * 1000L) {
            sp.edit().remove("load_count_" + appId).apply();
            return 0;
        }
        return sp.getInt("load_count_" + appId, 0);
    }

    /** When the ad with this key last loaded (ms), 0 if never. */
    public static long getLoadTime(String key) {
        SharedPreferences sp = prefs();
        return sp == null || TextUtils.isEmpty(key) ? 0L : sp.getLong("load_time_" + key, 0L);
    }
}
