package com.DraleRel.fcm.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * Screen events for the lock-screen style push: when the screen goes off the stored screen-push
 * config is refreshed in the background, and when the user unlocks the device the stored alert is
 * shown (LocalPushTrigger checks its start time and that the app is in the background).
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    public static void register(Context context, ScreenStatusReceiver screenStatusReceiver) {
        if (context == null || screenStatusReceiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenStatusReceiver, filter);
    }

    public static void unregister(Context context, ScreenStatusReceiver screenStatusReceiver) {
        if (context == null || screenStatusReceiver == null) {
            return;
        }
        context.unregisterReceiver(screenStatusReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.log(LocalPushManager.TAG, "ScreenStatusReceiver action: " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LocalPushTrigger.updateScreenPushConfig(true);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            LocalPushTrigger.scheduleScreenPush();
        }
    }
}
