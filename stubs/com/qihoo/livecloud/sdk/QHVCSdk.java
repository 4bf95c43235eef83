// Stand-in for the Qihoo LiveCloud SDK (not a public package): QHVCSdk
package com.qihoo.livecloud.sdk;

import com.qihoo.livecloud.authentication.QHVCAppAuth;
import com.qihoo.livecloud.tools.Logger;

/** Holds the SDK config; init starts the licence check of the app id. */
public class QHVCSdk {
    private static final QHVCSdk INSTANCE = new QHVCSdk();
    private QHVCSdkConfig config;

    public static QHVCSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void init(QHVCSdkConfig config) {
        this.config = config;
        if (config != null && config.getDebugUtils() != null) {
            Logger.LOG_ENABLE = config.getDebugUtils().isWriteLogs();
        }
        QHVCAppAuth.getInstance().authenticate(config == null ? null : config.getAppId());
    }

    public synchronized QHVCSdkConfig getConfig() {
        return config;
    }
}
