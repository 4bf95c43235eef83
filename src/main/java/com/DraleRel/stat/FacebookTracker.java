/*
 * StatHandler that sends a fixed list of feed and milestone events to Facebook App Events. Params
 * are copied into a Bundle as strings, and the event name gets an "af" prefix before logging.
 */
package com.DraleRel.stat;

import android.os.Bundle;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatHandler;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FacebookTracker implements StatHandler {

    private final String[] allowedEvents = {
            "new_refresh",
            "new_loadmore",
            "feed_click",
            "share",
            "feed_download",

            "day0_feed_show_40",
            "day1_retention",
            "day2_retention",
            "day0_launch_3",
            "day0_launch_5",
    };

    /**
     * Built once in the constructor; isEnabled only matches exact names from allowedEvents.
     */
    private ArrayList<String> allowedEventList = new ArrayList<>(allowedEvents.length);

    public FacebookTracker() {
        allowedEventList.addAll(Arrays.asList(allowedEvents));
    }

    @Override
    public boolean isEnabled(String event) {
        return allowedEventList.contains(event);
    }

    @Override
    public void logEvent(String event, StatEntity statEntity, HashMap<String, String> params) {
        // Until the Facebook SDK reports itself initialized, events are discarded here, not queued
        // for later.
        if (!com.facebook.FacebookSdk.isInitialized()) {
            return;
        }

        // An allowed event that has no params is also dropped.
        if (params == null || params.isEmpty()) {
            return;
        }

        Bundle params1 = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            params1.putString(entry.getKey(), entry.getValue());
        }
        String event_name;
        // "feed_click" is sent as "afclick"; any other event gets "af" prepended, so "share"
        // becomes "afshare" and "day1_retention" becomes "afday1_retention".
        if (TextUtils.equals("feed_click", event)) {
            event_name = "afclick";
        } else {
            event_name = "af" + event;
        }
        AppEventsLogger.newLogger(AppContext.get()).logEvent(event_name, params1);
    }
}
