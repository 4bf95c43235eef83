package com.peldavo.gids.baselibs.stat;

import android.content.Context;
import android.content.Intent;

import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.HashMap;

/**
 * The app's own stat log: each event goes, as a "com.dralerel.wegoo.stat" broadcast carrying the
 * entity (with its event id), to the StatReportReceiver that queues it for upload.
 */
public class DefaultStatHandler implements StatHandler {
    public static final String ACTION_STAT = "com.dralerel.wegoo.stat";

    @Override
    public void logEvent(String event, StatEntity statObject, HashMap<String, String> reportedMaps) {
        Context context = AppContext.getContext();
        if (context == null || statObject == null) {
            return;
        }
        statObject.put("event", event);
        Intent intent = new Intent(ACTION_STAT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("statEntity", statObject);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean isEnabled(String event) {
        return true;
    }
}
