// Stand-in for the Qihoo LiveCloud SDK (not a public package): QHVCAppAuth
package com.qihoo.livecloud.authentication;

import android.text.TextUtils;

/**
 * Licence state of the record kit. The real SDK asks the vendor's server whether the app id holds a
 * licence; that server cannot be reached from here, so an app id is never confirmed and the status
 * stays "not authorised" (recording is refused by QHVCRecordKit.startRecord, as with an unlicensed
 * app). 1 would mean authorised.
 */
public class QHVCAppAuth {
    public static final int AUTH_NOT_STARTED = 0;
    public static final int AUTH_FAILED = -2;
    public static final int AUTH_NO_APP_ID = -3;

    private static final QHVCAppAuth INSTANCE = new QHVCAppAuth();
    private int authStatus = AUTH_NOT_STARTED;

    public static QHVCAppAuth getInstance() {
        return INSTANCE;
    }

    /** Called by QHVCSdk.init with the configured app id. */
    public synchronized void authenticate(String appId) {
        authStatus = TextUtils.isEmpty(appId) ? AUTH_NO_APP_ID : AUTH_FAILED;
    }

    public synchronized int getAuthStatus() {
        return authStatus;
    }
}
