package com.peldavo.gids.baselibs.utils;

/**
 * Debug-level log lines (through {@link LogUtils}).
 */
public class DebugLog {

    public static void debug(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}
