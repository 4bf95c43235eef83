// Stand-in for Firebase Remote Config (not served). There is no config server: every value comes
// from the in-app defaults, an XML resource in Firebase's <defaultsMap><entry><key/><value/></entry>
// format (the app's R.xml.remote_config_defaults), read by setDefaultsAsync(resId); as the SDK
// keeps activated defaults across starts, the resource named "remote_config_defaults" is also
// read on first use. fetchAndActivate completes at once with false (nothing new activated).
// Unknown keys answer like the SDK's static defaults: "" / 0 / false.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps every value as a string in one map that defaults merge into; the named resource is read at
 * most once, on a getInstance call that finds an application, and not after any defaults were
 * loaded. Unlike the SDK, which gets its context from FirebaseApp, the application comes by
 * reflection on ActivityThread, and without it setDefaultsAsync(resId) loads nothing but still
 * succeeds. Settings, which the SDK uses for fetch timing, are stored and never read.
 */
public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();
    private boolean defaultsLoaded;
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        INSTANCE.loadNamedDefaults();
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Context context = currentContext();
        if (context != null) {
            synchronized (this) {
                values.putAll(parseDefaults(context, resourceId));
                defaultsLoaded = true;
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        synchronized (this) {
            if (defaults != null) {
                for (Map.Entry<String, Object> e : defaults.entrySet()) {
                    values.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
            defaultsLoaded = true;
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public synchronized String getString(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    public long getLong(String key) {
        String v = getString(key).trim();
        if (v.isEmpty()) return 0L;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public boolean getBoolean(String key) {
        String v = getString(key).trim().toLowerCase();
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }

    private synchronized void loadNamedDefaults() {
        if (defaultsLoaded) return;
        Context context = currentContext();
        if (context == null) return;
        defaultsLoaded = true;
        int id = context.getResources().getIdentifier("remote_config_defaults", "xml", context.getPackageName());
        if (id != 0) {
            values.putAll(parseDefaults(context, id));
        }
    }

    private static Map<String, String> parseDefaults(Context context, int resourceId) {
        Map<String, String> result = new HashMap<>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(resourceId);
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        result.put(key.trim(), value == null ? "" : value.trim());
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read defaults: " + e);
        } finally {
            if (parser != null) parser.close();
        }
        return result;
    }

    private static Context currentContext() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object app = at.getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Throwable e) {
            return null;
        }
    }
}
