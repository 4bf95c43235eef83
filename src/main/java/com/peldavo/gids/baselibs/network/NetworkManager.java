/*
 * Gathers device, app and connectivity facts for requests and stats, using the application context
 * that AppContext holds. The device id is worked out once per instance and cached: the Android id
 * if there is one, otherwise a random id kept in shared preferences. Every id getter returns that
 * same value. Connectivity is read fresh from ConnectivityManager on each call, and the refresh
 * arguments are never used. The many getters that give the same result let each caller use the
 * name it already knows.
 */
package com.peldavo.gids.baselibs.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AppContext;

import java.io.File;
import java.util.UUID;

/**
 * Device and connectivity facts the requests and stats send: the device id (m2, the Android id,
 * or a stored random id where there is none), app version, model, and the current network.
 */
public class NetworkManager {
    /**
     * volatile together with the two null checks in getInstance means that only one instance is
     * ever created, and that other threads see it fully built.
     */
    private static volatile NetworkManager sInstance;
    private static final String PREFS = "network_manager";

    /**
     * Filled by the first getAndroidId call that succeeds. Later calls return it without reading
     * settings or preferences again.
     */
    private String deviceId;
    private volatile String networkToken = "";

    public static NetworkManager getInstance() {
        if (sInstance == null) {
            synchronized (NetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkManager();
                }
            }
        }
        return sInstance;
    }

    private static Context ctx() {
        return AppContext.getContext();
    }

    // ------------------------------------------------------------ ids

    @SuppressLint("HardwareIds")
    public synchronized String getAndroidId() {
        // The method is synchronized, so two first calls at the same time cannot each make and
        // store a different random id.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        Context context = ctx();
        String id = null;
        try {
            // Any exception from reading the setting is swallowed, and the code falls back to the
            // id stored in preferences.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = sp.getString("device_id", null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                sp.edit().putString("device_id", id).apply();
            }
        }
        deviceId = id;
        return deviceId;
    }

    public String getDeviceId() {
        return getAndroidId();
    }

    public String getM2() {
        return getAndroidId();
    }

    public String getM2Info() {
        return getAndroidId();
    }

    public String getMachineId() {
        return getAndroidId();
    }

    public String getUserId() {
        return getAndroidId();
    }

    /** The device id, as the guest-token request sends it (the same id GuestLoginRequest signs). */
    public String getGuestDeviceId() {
        return getAndroidId();
    }

    /** The push token reported with the device info ("" until set). */
    public String getNetworkToken() {
        return networkToken;
    }

    public void setNetworkToken(String token) {
        networkToken = token == null ? "" : token;
    }

    // ------------------------------------------------------------ app and device

    public String getVersionName() {
        try {
            Context context = ctx();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package cannot be read, or it has no versionName, the result is "", never
            // null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getVersion() {
        return getVersionName();
    }

    public String getAppVersion() {
        return getVersionName();
    }

    public String getChannel() {
        return "google_play";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSdk() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDensity() {
        return String.valueOf(ctx().getResources().getDisplayMetrics().densityDpi);
    }

    public String getCacheDir() {
        // The media folder is created under the app cache on each call, and its absolute path is
        // returned.
        File dir = new File(ctx().getCacheDir(), "media");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getProxyCacheDir() {
        File dir = new File(ctx().getCacheDir(), "media_proxy");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // ------------------------------------------------------------ network

    /** "wifi", "mobile" or "none". */
    public String getNetworkType() {
        NetworkInfo info = activeNetwork();
        // No active network, or one that is not connected, reads as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected network that is not TYPE_WIFI is reported as "mobile", including
        // ethernet.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getNetworkState() {
        return getNetworkType();
    }

    public String getClient() {
        return getNetworkType();
    }

    private static NetworkInfo activeNetwork() {
        Context context = ctx();
        // Before AppContext can supply a context, every connectivity check reports that there is
        // no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** refresh is accepted for the callers' sake; the state is always read fresh. */
    public static boolean isConnected(boolean refresh) {
        // The refresh flag is ignored. Each call asks ConnectivityManager again.
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(boolean refresh) {
        return isConnected(refresh);
    }

    public static boolean isNetworkAvailable(boolean refresh) {
        return isConnected(refresh);
    }

    public static boolean isNetworkConnected(boolean refresh) {
        return isConnected(refresh);
    }

    /** Preloading runs on wifi only. */
    public static boolean isPreloadAllowed(boolean refresh) {
        return isWifi(refresh);
    }

    public static boolean isWifi(boolean refresh) {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(boolean refresh) {
        return isWifi(refresh);
    }

    public static boolean isMobile() {
        NetworkInfo info = activeNetwork();
        // This is the exact complement of isWifi among connected networks. With no connection,
        // both isWifi and isMobile are false.
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork() {
        return isMobile();
    }

    /** Adds (or replaces) one query parameter of the url. */
    public static String appendParam(String url, String key, String value) {
        // An empty url or key returns the url unchanged (null stays null).
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // The whole query is cleared and rebuilt without key, and then key is added once at the
        // end. For example, "a?x=1&k=2&x=3" with key k and value 9 becomes "a?x=1&x=3&k=9". A null
        // value is written as an empty parameter, "k=".
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(key)) {
                for (String v : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, v);
                }
            }
        }
        builder.appendQueryParameter(key, value == null ? "" : value);
        return builder.build().toString();
    }
}
