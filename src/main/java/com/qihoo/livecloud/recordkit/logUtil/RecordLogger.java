/*
 * Routes each log message to two places: the console logger at the given level, and a file log
 * under a logger id named android_record that is created once and then reused. Each level has a
 * plain-message form and a format-plus-arguments form. Each form passes a fixed level number to
 * Logger.f, from 0 for verbose up to 4 for error.
 */
package com.qihoo.livecloud.recordkit.logUtil;

import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.Logger;

public class RecordLogger {
    public static final String TAG = "RecordKit";

    /**
     * Cached logger id. A value of -1 means it has not been created yet.
     */
    private static int sLogPlayerId = -1;

    /**
     * Creates the file logger on first use and returns the cached id after that. If createLogger
     * returns a negative id, the cache stays unset and the next call tries again.
     */
    private static int logGetAndroidRecorderId() {
        if (sLogPlayerId < 0) {
            sLogPlayerId = LogEntry.createLogger("android_record");
        }
        return sLogPlayerId;
    }

    public static void v(String tag, String msg) {
        Logger.v(tag, msg);
        Logger.f(logGetAndroidRecorderId(), 0, tag, msg);
    }

    public static void v(String tag, String format, Object... args) {
        Logger.v(tag, format, args);
        Logger.f(logGetAndroidRecorderId(), 0, tag, format, args);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
        Logger.f(logGetAndroidRecorderId(), 1, tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        Logger.d(tag, format, args);
        Logger.f(logGetAndroidRecorderId(), 1, tag, format, args);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
        Logger.f(logGetAndroidRecorderId(), 2, tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        Logger.i(tag, format, args);
        Logger.f(logGetAndroidRecorderId(), 2, tag, format, args);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
        Logger.f(logGetAndroidRecorderId(), 3, tag, msg);
    }

    public static void w(String tag, String format, Object... args) {
        Logger.w(tag, format, args);
        Logger.f(logGetAndroidRecorderId(), 3, tag, format, args);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
        Logger.f(logGetAndroidRecorderId(), 4 ,tag, msg);
    }

    public static void e(String tag, String format, Object... args) {
        Logger.e(tag, format, args);
        Logger.f(logGetAndroidRecorderId(), 4, tag, format, args);
    }
}
