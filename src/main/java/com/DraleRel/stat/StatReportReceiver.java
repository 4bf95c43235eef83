/*
 * Singleton broadcast receiver that adds each StatEntity sent with the app's stat action to its
 * own StatUploader. register() must be called before anything is received. unregister() detaches
 * the receiver and shuts the uploader down, which saves pending stats to local storage.
 */
package com.DraleRel.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;

public class StatReportReceiver extends BroadcastReceiver {

    private static volatile StatReportReceiver instance;
    /**
     * Created together with the receiver, so the uploader's token request, timers and local reload
     * start at the first getInstance call, before register.
     */
    private StatUploader reporter = new StatUploader();

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dralerel.wegoo.stat");
        // From API 33 the export status must be declared; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.getApplication().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.getApplication().registerReceiver(this, filter);
        }
    }

    public void unregister() {
        // The framework throws IllegalArgumentException if the receiver is not currently
        // registered. The reporter is not recreated after shutdown.
        AppContext.getApplication().unregisterReceiver(this);
        if (reporter != null) {
            reporter.shutdown();
        }
    }

    public static StatReportReceiver getInstance() {
        if (instance == null) {
            synchronized (StatReportReceiver.class) {
                if (instance == null) {
                    instance = new StatReportReceiver();
                }
            }
        }

        return instance;
    }

    private StatReportReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // This repeats the filter's action check, so an intent delivered with any other action is
        // ignored.
        if (!TextUtils.equals(action, "com.dralerel.wegoo.stat")) {
            return;
        }

        StatEntity statEntity = intent.getParcelableExtra("statEntity");
        if (statEntity == null) {
            return;
        }

        if (reporter != null) {
            reporter.addStat(statEntity);
        }
    }
}
