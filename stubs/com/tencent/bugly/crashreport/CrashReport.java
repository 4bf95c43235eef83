// Stand-in for Tencent Bugly crash reporting (not served). Nothing is sent anywhere: initCrashReport
// installs an uncaught-exception handler that writes the crash (with the strategy's app version,
// device id and user id) to the log and then hands it on to the previous handler.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static volatile boolean initialized;
    private static volatile String userId;
    private static volatile UserStrategy currentStrategy;

    public static class UserStrategy {
        private String appVersion;
        private String appPackageName;
        private String deviceID;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppVersion(String appVersion) { this.appVersion = appVersion; return this; }
        public UserStrategy setAppPackageName(String name) { this.appPackageName = name; return this; }
        public UserStrategy setDeviceID(String deviceID) { this.deviceID = deviceID; return this; }
        /**
         * The flag is stored but never read, whereas Bugly uses it to decide whether crashes in
         * this process are reported.
         */
        public UserStrategy setUploadProcess(boolean upload) { this.uploadProcess = upload; return this; }
        public String getAppVersion() { return appVersion; }
        public String getAppPackageName() { return appPackageName; }
        public String getDeviceID() { return deviceID; }
        public boolean isUploadProcess() { return uploadProcess; }
    }

    /**
     * appId and isDebug are ignored here; Bugly uses the app id to attribute the reports it
     * uploads.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        currentStrategy = strategy;
        if (initialized) return;
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                UserStrategy s = currentStrategy;
                Log.e(TAG, "crash in " + t.getName() + " (version " + (s == null ? "" : s.appVersion)
                        + ", device " + (s == null ? "" : s.deviceID) + ", user " + userId + ")", e);
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
