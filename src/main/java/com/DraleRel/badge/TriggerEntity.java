/*
 * One trigger entry holding the hours it may fire, when it last fired, and a check of whether it
 * may fire now.
 */
package com.DraleRel.badge;

import android.text.format.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class TriggerEntity implements Serializable {
    /* 触发时间小时 0-23*/
    public List<Integer> trigger;
    /* 上次触发 */
    public long lastTrigger;

    /**
     * True when the current hour is listed and the entry has not already fired today at a listed
     * hour. For example, with hours [9,20] and a firing today at 9:10, at 20:00 the last hour 9 is
     * listed, so the entry stays off until tomorrow.
     */
    public boolean available() {
        if (trigger == null || trigger.isEmpty()) {
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        int current = calendar.get(Calendar.HOUR_OF_DAY);

        calendar.setTimeInMillis(lastTrigger);
        int last = calendar.get(Calendar.HOUR_OF_DAY);

        boolean limit = DateUtils.isToday(lastTrigger) && trigger.contains(last);
        return trigger.contains(current) && (!limit);
    }
}
