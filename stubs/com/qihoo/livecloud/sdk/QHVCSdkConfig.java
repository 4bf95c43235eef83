// Stand-in for the Qihoo LiveCloud SDK (not a public package): QHVCSdkConfig
package com.qihoo.livecloud.sdk;

import android.content.Context;

/** Identity of the app and device handed to the SDK. */
public class QHVCSdkConfig {
    private final Context context;
    private final String appId;
    private final String appVersion;
    private final String machineId;
    private final String userId;
    private final DebugUtils debugUtils;

    private QHVCSdkConfig(Builder b) {
        context = b.context;
        appId = b.appId;
        appVersion = b.appVersion;
        machineId = b.machineId;
        userId = b.userId;
        debugUtils = b.debugUtils;
    }

    public Context getContext() { return context; }

    public String getAppId() { return appId; }

    public String getAppVersion() { return appVersion; }

    public String getMachineId() { return machineId; }

    public String getUserId() { return userId; }

    public DebugUtils getDebugUtils() { return debugUtils; }

    public static class Builder {
        private final Context context;
        private String appId;
        private String appVersion;
        private String machineId;
        private String userId;
        private DebugUtils debugUtils;

        public Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        public Builder setAppId(String appId) { this.appId = appId; return this; }

        public Builder setAppVersion(String appVersion) { this.appVersion = appVersion; return this; }

        public Builder setMachineId(String machineId) { this.machineId = machineId; return this; }

        public Builder setUserId(String userId) { this.userId = userId; return this; }

        public Builder setDebugUtils(DebugUtils debugUtils) { this.debugUtils = debugUtils; return this; }

        public QHVCSdkConfig build() { return new QHVCSdkConfig(this); }
    }
}
