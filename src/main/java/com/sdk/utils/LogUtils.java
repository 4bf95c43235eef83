package com.sdk.utils;

import android.util.Log;

/**
 * Debug trace points of the ad SDK. The callers pass nothing; each point only writes a line to
 * logcat (tag "AdSdk") naming the calling method, when debug logging is switched on.
 */
public class LogUtils {
    private static final String TAG = "AdSdk";
    public static boolean enabled = false;

    private static void trace(int priority, String kind) {
        if (!enabled) {
            return;
        }
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String where = stack.length > 2 ? stack[2].getClassName() + "." + stack[2].getMethodName() : "";
        Log.println(priority, TAG, kind + " " + where);
    }

    public static void debug() {
        trace(Log.DEBUG, "debug");
    }

    public static void log() {
        trace(Log.DEBUG, "log");
    }

    public static void e() {
        trace(Log.ERROR, "error");
    }

    public static void verbose() {
        trace(Log.VERBOSE, "verbose");
    }

    public static void warn() {
        trace(Log.WARN, "warn");
    }

    public static void logStack() {
        if (enabled) {
            Log.d(TAG, "stack", new Throwable());
        }
    }

    public static void logError() {
        trace(Log.ERROR, "error");
    }

    public static void logResponse() {
        trace(Log.DEBUG, "response");
    }

    public static void logInfo() {
        trace(Log.INFO, "info");
    }

    public static void logFilterStart() {
        trace(Log.DEBUG, "filter");
    }

    public static void logDebug() {
        trace(Log.DEBUG, "debug");
    }
}
