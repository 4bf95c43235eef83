// Stand-in for the Qihoo LiveCloud SDK (not a public package): Logger
package com.qihoo.livecloud.tools;

import android.util.Log;

/** Console logger of the SDK; f(...) writes to a named logger created by LogEntry. */
public class Logger {
    public static boolean LOG_ENABLE = false;

    private static String fmt(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void v(String tag, String msg) { if (LOG_ENABLE) Log.v(tag, msg); }

    public static void v(String tag, String format, Object... args) { if (LOG_ENABLE) Log.v(tag, fmt(format, args)); }

    public static void d(String tag, String msg) { if (LOG_ENABLE) Log.d(tag, msg); }

    public static void d(String tag, String format, Object... args) { if (LOG_ENABLE) Log.d(tag, fmt(format, args)); }

    public static void i(String tag, String msg) { if (LOG_ENABLE) Log.i(tag, msg); }

    public static void i(String tag, String format, Object... args) { if (LOG_ENABLE) Log.i(tag, fmt(format, args)); }

    public static void w(String tag, String msg) { Log.w(tag, msg); }

    public static void w(String tag, String format, Object... args) { Log.w(tag, fmt(format, args)); }

    public static void e(String tag, String msg) { Log.e(tag, msg); }

    public static void e(String tag, String format, Object... args) { Log.e(tag, fmt(format, args)); }

    /** Writes to logger id (from LogEntry.createLogger) at level 0..4 (v, d, i, w, e). */
    public static void f(int loggerId, int level, String tag, String msg) {
        LogEntry.write(loggerId, level, tag, msg);
    }

    public static void f(int loggerId, int level, String tag, String format, Object... args) {
        LogEntry.write(loggerId, level, tag, fmt(format, args));
    }
}
