/*
 * Fans stat events out to statically registered StatHandlers: each event's params are filtered to
 * a fixed key list, and the filtered map goes to every handler that accepts the event id.
 */
package com.peldavo.gids.baselibs.stat;

import java.util.ArrayList;
import java.util.HashMap;

public class StatDispatcher {
    private static ArrayList<StatHandler> handlers = new ArrayList<>();

    private static final String[] reportKeys = {
            "action", "label", "refer", "extra", "extra1", "extra2", "activitefrom","m2"

    };

    /**
     * Handlers are appended in call order with no duplicate check, so registering one handler
     * twice logs each event twice.
     */
    public static void registerHandlers(StatHandler... handler) {
        if (handler != null) {
            for (StatHandler statHandler : handler) {
                handlers.add(statHandler);
            }
        }
    }

    public static void report(String eventId, StatEntity statObject) {
        dispatch(eventId, statObject);
    }

    public static void onEvent(String eventId, StatEntity statObject) {
        dispatch(eventId, statObject);
    }

    public static void dispatch(String eventId, StatEntity statObject) {
        if (statObject == null) {
            return;
        }
        HashMap<String, String> reportedMaps = statObject.getParams();
        if (reportedMaps == null) {
            return;
        }
        // Only listed keys survive: for example, params {action=open, foo=x} become {action=open}.
        HashMap<String, String> realityMap = new HashMap<>();
        for (String key : reportKeys) {
            if (reportedMaps.containsKey(key)) {
                realityMap.put(key, reportedMaps.get(key));
            }
        }
        // Every handler gets the same map instance, so a change one handler makes is seen by the
        // handlers after it.
        for (StatHandler e : handlers) {
            if (e.isEnabled(eventId)) {
                e.logEvent(eventId, statObject, realityMap);
            }
        }
    }
}
