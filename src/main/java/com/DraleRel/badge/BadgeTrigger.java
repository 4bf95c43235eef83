/*
 * Trigger configuration as a list of entries, each listing hours of the day at which a badge may
 * fire.
 */
package com.DraleRel.badge;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class BadgeTrigger implements Serializable {
    public List<TriggerEntity> triggerList;

    /**
     * Copies lastTrigger from the cached list into this fresh list, matching entries by index.
     * Nothing is copied when either list is null, the cache is empty or the sizes differ. For each
     * index, the fresh hours are removed from the cached hours. If none remain (cached [9], fresh
     * [9,12]), the time is copied. Otherwise (cached [9,20], fresh [9,12] leaves [20]) the loop
     * stops, so that entry and all later ones keep their own lastTrigger.
     */
    public void updateTriggerState(List<TriggerEntity> localTriggerList) {
        if(triggerList == null || localTriggerList == null) return;

        int ss = localTriggerList.size();

        if(ss==0) {
            return;
        }

        if(ss != triggerList.size()) {
            return;
        }

        for(int i=0;i<ss;i++) {
            TriggerEntity server = triggerList.get(i);
            TriggerEntity cache = localTriggerList.get(i);

            cache.trigger.removeAll(server.trigger);

            /* 如果服务端配置发生变更,则不可以删除 */
            if(cache.trigger.isEmpty()) {
                server.lastTrigger = cache.lastTrigger;
            }else {
                break;
            }
        }
    }

    /**
     * Picks the next entry, wrapping to entry 0 after the last, and returns its first hour at
     * HH:05:05. For example, index 1 of 2 uses entry 0, and hour 8 at 14:00 gives tomorrow
     * 08:05:05. An hour equal to the current one stays today, and 0 is returned when the entry has
     * no hours.
     */
    public long getNextTriggerTime(int index) {
        int s = triggerList.size();
        TriggerEntity entity;
        if ((index + 1) < s) {
            entity = triggerList.get(index + 1);
        } else {
            entity = triggerList.get(0);
        }

        if (entity == null || entity.trigger.isEmpty()) {
            return 0;
        }

        int time = entity.trigger.get(0);

        Calendar calendar = Calendar.getInstance();

        if (time < calendar.get(Calendar.HOUR_OF_DAY)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, time);
        calendar.set(Calendar.MINUTE, 5);
        calendar.set(Calendar.SECOND, 5);

        return calendar.getTimeInMillis();
    }
}
