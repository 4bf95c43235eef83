package com.sdk.imp.internal;

import android.util.Log;

import com.sdk.api.Const;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Two roles, as its callers use it: an instance is the outcome of following a click or tracking
 * url (a result code and the url it ended at); the static methods record the SDK's own load and
 * show events (event, posid, result code, time or value, extras) in a short in-memory history and
 * the log.
 */
public class EventTracker {
    private static final String TAG = "AdSdkEvent";
    private static final int MAX_HISTORY = 200;
    private static final List<String> history = Collections.synchronizedList(new ArrayList<String>());

    private final int code;
    private final String url;

    public EventTracker(int code, String url) {
        this.code = code;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public static void track(Const.Event event, String posid, int resultCode, long value, Map<String, String> extras) {
        String line = event + " posid=" + posid + " code=" + resultCode + " value=" + value
                + (extras == null || extras.isEmpty() ? "" : " " + extras);
        synchronized (history) {
            if (history.size() >= MAX_HISTORY) {
                history.remove(0);
            }
            history.add(line);
        }
        Log.d(TAG, line);
    }

    public static void report(Const.Event event, String posid, int resultCode, long value) {
        track(event, posid, resultCode, value, null);
    }

    public static void report(Const.Event event, String posid, int resultCode, long value, Map<String, String> extras) {
        track(event, posid, resultCode, value, extras);
    }

    public static void reportEvent(Const.Event event, String posid, int resultCode, long value) {
        track(event, posid, resultCode, value, null);
    }

    /** The recorded events, oldest first. */
    public static List<String> getHistory() {
        synchronized (history) {
            return new ArrayList<>(history);
        }
    }
}
