package com.DraleRel.fcm.local.keepalive.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * Hands the system the binder of AccountAuthenticator for this app's account type.
 */
public class AuthenticationService extends Service {

    private AccountAuthenticator authenticator = null;

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.d("SyncAuthenticationService", "AuthenticationService onCreate");

        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("SyncAuthenticationService", "AuthenticationService onBind");

        // Returns no binder if the authenticator was not created.
        if (authenticator == null) {
            return null;
        }
        return authenticator.getIBinder();
    }
}
