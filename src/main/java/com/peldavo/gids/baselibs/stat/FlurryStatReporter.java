/*
 * Sends dispatched stat events to FlurryAgent and ties Flurry sessions to the Activity lifecycle:
 * a session opens when an Activity starts and closes when it pauses, while stop does nothing.
 */
package com.peldavo.gids.baselibs.stat;

import android.app.Activity;

import com.peldavo.gids.baselibs.utils.AppConfig;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryStatReporter implements ActivityStatListener, StatHandler {

    @Override
    public void logEvent(String event, StatEntity entity, HashMap<String, String> reportedMaps) {
        // The event is dropped if the entity, its params or the filtered map is null; the filtered
        // map is shared with later handlers, so keys added here stay in it.
        if (entity != null && entity.getParams() != null && reportedMaps != null) {
            // The dispatcher's key list leaves out process, so it is copied here from the raw
            // params.
            if(entity.getParams().containsKey("process"))
                reportedMaps.put("process",entity.getParams().get("process"));
            
            if(entity.getParams().containsKey("activitefrom"))
                reportedMaps.put("activitefrom",entity.getParams().get("activitefrom"));

            FlurryAgent.logEvent(event, reportedMaps);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        // The agent key (AppConfig KEY_FLURRY_AGENT) is given once, at FlurryAgent.Builder.build.
        FlurryAgent.onStartSession(activity);
    }


    @Override
    public void onActivityStop(Activity activity) {
    }


    @Override
    public void onActivityPause(Activity activity, boolean isFinish) {
        // The session ends on every pause, whether or not isFinish is set.
        FlurryAgent.onEndSession(activity);
    }

    @Override
    public boolean isEnabled(String event) {
        return true;
    }
}
