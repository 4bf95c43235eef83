// Stand-in for the ttvideoengine SDK (com.ss.ttvideoengine.utils.TTVideoEngineLog): switches the
// engine's logging (to logcat) on.
package com.ss.ttvideoengine.utils;

import android.util.Log;

public class TTVideoEngineLog {
    private static volatile boolean enabled;
    private static volatile int level;

    public static void turnOn(int flag, int logLevel) {
        enabled = flag != 0;
        level = logLevel;
    }

    public static boolean isOn() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
