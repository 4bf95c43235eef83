/*
 * Keeps named Timers in a public map. cancelAll cancels each non-null timer and then empties the
 * map, so the same keys can be registered again.
 */
package com.DraleRel.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class TimerManager {
    public Map<String, Timer> timers = new HashMap<>();

    public void cancelAll() {
        for (String key : timers.keySet()) {
            Timer timer = timers.get(key);
            if (timer != null) {
                timer.cancel();
            }
        }

        timers.clear();
    }

}
