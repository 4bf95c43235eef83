package com.DraleRel.fcm.local.keepalive.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.DraleRel.fcm.local.keepalive.AliveService;
import com.peldavo.gids.baselibs.utils.LogUtils;

public class SyncService extends Service {

    /**
     * The adapter is static, so all instances of this service share one. The lock keeps two
     * onCreate calls from each building their own.
     */
    private static final Object syncLock = new Object();
    private static volatile AccountSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.d("SyncService", "SyncService onCreate");

        try {
            // Each creation by the sync framework also starts AliveService. A failure here is only
            // printed.
            Intent i = new Intent(this, AliveService.class);
            startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new AccountSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("SyncService", "SyncService onBind");
        // Reads the volatile field without taking the lock. Null means no binder is returned.
        if (syncAdapter == null) {
            return null;
        }
        return syncAdapter.getSyncAdapterBinder();
    }
}
