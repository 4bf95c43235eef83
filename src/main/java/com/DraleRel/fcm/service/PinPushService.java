/*
 * An IntentService that handles only "action_refresh_news". It records a "pin_push_refresh" stat
 * tagged with the intent's report_label and then has PinPushManager show the pinned notification
 * again, passing the intent's push_type on. Other actions and null intents are ignored, and
 * IntentService handles intents one at a time on its worker thread.
 */
package com.DraleRel.fcm.service;

import android.app.IntentService;
import android.content.Intent;

import com.DraleRel.R;
import com.DraleRel.fcm.push.PinPushManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;

public class PinPushService extends IntentService {

    public PinPushService() {
        super("PinPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null){
            return;
        }

        String action = intent.getAction();
        if ( "action_refresh_news".equals(action) ){
            String label = intent.getStringExtra("report_label");
            String pushType = intent.getStringExtra("push_type");
            StatDispatcher.dispatch("pin_push_refresh", new StatEntity("", label));
            PinPushManager.showPinPushNotification(null, AppContext.getInstance().getString(R.string.action_pin_push), "base", "refresh", pushType);
        }
    }
}
