/*
 * StatHandler that forwards a fixed list of milestone events to AppsFlyer. isEnabled filters by
 * event name, and logEvent sends the string params as the event value map.
 */
package com.DraleRel.stat;

import com.appsflyer.AppsFlyerLib;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatHandler;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AppsFlyerTracker implements StatHandler {

    private final String[] allowedEvents = {
            "day0_feed_show_40",
            "day1_retention",
            "day2_retention",
            "day0_launch_3",
            "day0_launch_5"
    };

    /**
     * Filled once in the constructor from allowedEvents. isEnabled is an exact, case-sensitive
     * lookup in this list.
     */
    private ArrayList<String> allowedEventList = new ArrayList<>(allowedEvents.length);

    public AppsFlyerTracker() {
        allowedEventList.addAll(Arrays.asList(allowedEvents));
    }

    @Override
    public boolean isEnabled(String event) {
        return allowedEventList.contains(event);
    }

    @Override
    public void logEvent(String event, StatEntity statEntity, HashMap<String, String> params) {
        // Events with null or empty params are dropped rather than logged without values.
        if (params != null && !params.isEmpty()) {
            HashMap<String, Object> eventValue = new HashMap<>(params);
            AppsFlyerLib.getInstance().logEvent(AppContext.get(), event, eventValue);
        }
    }
}
