package com.DraleRel.fcm.local.keepalive;

import android.content.Context;
import android.content.Intent;

public class AliveStarter {

    /**
     * Starts the keep-alive chain. A null context or a failing start is silently ignored.
     */
    public static void startAliveService(Context context) {

        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent(context, AliveService.class);
            context.startService(intent);
        } catch (java.lang.Exception e) {
        }
    }
}
