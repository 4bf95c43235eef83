/*
 * Unbound service that takes the same role as the receiver: each start intent carrying the stat
 * action and a statEntity extra is added to a StatUploader. The service stops itself once the
 * uploader reports that the queue has been flushed.
 */
package com.DraleRel.stat;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;

public class StatService extends Service implements StatUploader.FlushCallback {

    private StatUploader uploader;

    @Override
    public void onCreate() {
        super.onCreate();

        uploader = new StatUploader();
        uploader.setCallback(this);

        LogUtils.log("StatService", "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }

        String action = intent.getAction();
        if (!TextUtils.equals(action, "com.dralerel.wegoo.stat")) {
            return START_NOT_STICKY;
        }

        StatEntity statEntity = intent.getParcelableExtra("statEntity");
        if (statEntity == null) {
            return START_NOT_STICKY;
        }

        if (uploader != null) {
            uploader.addStat(statEntity);
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Shutting down first saves anything still queued to the local store, then quits the
        // uploader's handler thread.
        if (uploader != null) {
            uploader.shutdown();
        }

        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        LogUtils.log("StatService", "stop statService");
    }

    @Override
    public void onFlushed() {
        stopSelf();
    }
}
