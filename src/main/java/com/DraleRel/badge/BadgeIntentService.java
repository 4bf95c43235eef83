/*
 * Periodic worker that may put a launcher badge on the app icon and then re-arms itself to run
 * again half an hour later. Each run first stops if the start page was opened today. Otherwise it
 * parses a trigger configuration and carries each entry's last-fire time over from the copy cached
 * in preferences. The first entry whose hour matches then fires the badge through BadgeManager.
 * Every path past the null-intent check ends in scheduleNextRun, so the chain of alarms continues
 * whichever branch returns.
 */
package com.DraleRel.badge;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.DraleRel.R;
import com.DraleRel.utils.SharedPrefUtils;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;

public class BadgeIntentService extends IntentService {
    private static final String notificationChannelId =
            AppContext.getApplication().getResources().getString(R.string.default_notification_channel_id);

    private NotificationManager notificationManager;

    private SimpleDateFormat dateFormat;
    private int pendingCount = 0;
    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Used only to format the next alarm time in scheduleNextRun; onCreate runs before
        // onHandleIntent, so it is ready by then.
        dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        /* 今天打开过启动页则只安排下次检查 */
        long start = SharedPrefUtils.getInstance(AppContext.getContext()).getLong("start_page_time");
        // DateUtils.isToday compares against the device's current local day, so a start page visit
        // at any hour today suppresses badges for the rest of that day.
        if(DateUtils.isToday(start)) {
            scheduleNextRun();
            return;
        }

        String triggerListJson = "";
        if(TextUtils.isEmpty(triggerListJson)) {
            scheduleNextRun();
            return;
        }
        BadgeTrigger trigger = new Gson().fromJson(triggerListJson,BadgeTrigger.class);

        // A missing or empty list means no entry can fire, so only the next check is scheduled.
        if(trigger.triggerList == null || trigger.triggerList.isEmpty()) {
            scheduleNextRun();
            return;
        }

        // The cached JSON is the whole trigger object written back below after a previous badge,
        // including each entry's lastTrigger.
        String cacheTrigger = SpUtils.getString("dralerel_config","KEY_BADGE_TRIGGER","");

        if(!TextUtils.isEmpty(cacheTrigger)) {
            BadgeTrigger lastTrigger = null;
            // A corrupt cache is logged and becomes null, which updateTriggerState ignores, so the
            // fresh config keeps its own lastTrigger values.
            try {
                lastTrigger = new Gson().fromJson(cacheTrigger,BadgeTrigger.class);
            }catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            trigger.updateTriggerState(lastTrigger==null?null:lastTrigger.triggerList);
        }

        // Only the first available entry fires; the break limits each run to one badge and one
        // save. Stamping lastTrigger before saving is what makes TriggerEntity.available refuse
        // that entry again later today.
        for (TriggerEntity entity : trigger.triggerList) {
            if (entity.available()) {
                BadgeManager.getInstance().showBadge();
                entity.lastTrigger = System.currentTimeMillis();
                SpUtils.put("dralerel_config","KEY_BADGE_TRIGGER",(Object) new Gson().toJson(trigger));
                break;
            }
        }

        scheduleNextRun();
    }

    private void scheduleNextRun() {
        // 1000 ms * 60 * 30 = 1,800,000 ms, i.e. thirty minutes after now.
        long interval = 1000 * 60 * 30;
        long triggerAt = System.currentTimeMillis() + interval;

        // The next-run time, as month-day hour:minute:second in the default time zone, is handed
        // to BadgeManager as its source string.
        String date = dateFormat.format(triggerAt);
        BadgeManager.getInstance().setSource(date);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            Intent intent = new Intent(this,BadgeIntentService.class);

            // Request code 0 with FLAG_UPDATE_CURRENT yields an equal PendingIntent each time, and
            // AlarmManager.set with an equal PendingIntent replaces the earlier alarm, so repeated
            // scheduling leaves one pending run instead of stacking them. RTC_WAKEUP uses
            // wall-clock time and may wake the device, and on newer platforms set is inexact, so
            // the run can come later than thirty minutes.
            PendingIntent pendingIntent = PendingIntent.getService(this,0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                alarmManager.set(AlarmManager.RTC_WAKEUP,triggerAt,pendingIntent);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
