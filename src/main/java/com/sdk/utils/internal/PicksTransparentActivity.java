/*
 * An activity that, once started, listens for the user-present broadcast and finishes itself when
 * the device is unlocked. The receiver field is shared by onCreate, the inner receiver and
 * onDestroy. Whichever of the last two unregisters first sets the field to null, so the other
 * skips a second unregister.
 */
package com.sdk.utils.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class PicksTransparentActivity extends Activity {

    private UserPresentReceiver receiver = null;

    // Closes the activity once the user unlocks the device.
    final class UserPresentReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                try {
                    UserPresentReceiver userPresentReceiver = receiver;
                    if (userPresentReceiver != null) {
                        // Clearing the field before finish stops onDestroy from unregistering the
                        // same receiver again.
                        context.unregisterReceiver(userPresentReceiver);
                        receiver = null;
                    }
                    finish();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PicksTransparentActivity.class);
        // Starting an activity from a non-activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.receiver == null) {
            this.receiver = new UserPresentReceiver();
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("android.intent.action.USER_PRESENT");
            registerReceiver(receiver, localIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        super.onDestroy();
    }
}
