// Stand-in for Aliyun SLS SDK (not served): SDK logging switch.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static boolean isEnableLog() {
        return enabled;
    }

    static void log(String msg) {
        if (enabled) android.util.Log.d("SLS", msg);
    }
}
