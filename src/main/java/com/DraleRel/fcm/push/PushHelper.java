/*
 * Keeps push-delivery state in shared preferences: a weekly list of push ids already shown, a
 * daily counter for each of two push sources with a remote-config cap, the time the start page was
 * last opened, and a first-start time. Callers check isPushIdReceived and isOverDailyPushLimit
 * before showing a push, and PushNotifier calls markPushIdReceived and incrementDailyPushCount
 * after posting one. The day boundary comes from start_page_time, not from push times.
 */
package com.DraleRel.fcm.push;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.DraleRel.R;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.fcm.local.PushKeys;
import com.DraleRel.utils.SharedPrefUtils;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;

public class PushHelper {

    /**
     * An empty or null id always counts as received, so such a push is treated as already shown.
     * Otherwise the id is looked up as a whole "|||"-separated entry in the stored string kept under the key from
     * PushKeys.buildWeekKey.
     */
    public static boolean isPushIdReceived(String pushId) {
        // 默认已经推送过的，不再推送
        boolean isEmptyPushId = TextUtils.isEmpty(pushId);

        String weekKey = PushKeys.buildWeekKey("received_push_ids_key");
        AppContext.getContext();
        String sharedPreferencesString = SpUtils.getString("PUSH_SP_FILE", weekKey, "");

        // The "|||" prefix lets the first entry match too, and both separators stop partial
        // matches: stored "ab|||c|||" becomes "|||ab|||c|||", which matches "ab" but not "b".
        return isEmptyPushId
                || (!TextUtils.isEmpty(sharedPreferencesString)
                && ("|||" + sharedPreferencesString).contains("|||" + pushId + "|||"));
    }

    /**
     * The list is read from the unscoped key, the id and a trailing "|||" are appended, and the
     * result is written both there and under the week key that isPushIdReceived reads. An id that
     * is already listed is appended again.
     */
    public static void markPushIdReceived(String pushId) {
        if (TextUtils.isEmpty(pushId)) {
            return;
        }

        Context ctx = AppContext.getContext();
        String sharedPreferencesString = SharedPrefUtils.getInstance(ctx)
                .getStringOrDefault("received_push_ids_key", "");
        sharedPreferencesString += pushId + "|||";
        SharedPrefUtils.getInstance(ctx).putString("received_push_ids_key", sharedPreferencesString);
        SpUtils.putString("PUSH_SP_FILE",
                PushKeys.buildWeekKey("received_push_ids_key"), sharedPreferencesString);
    }

    /**
     * pushTimestamp is in epoch milliseconds. A future timestamp gives a negative difference, so
     * it also counts as within.
     */
    public static boolean isWithinThirtySeconds(long pushTimestamp) {
        return System.currentTimeMillis() - pushTimestamp < 30000;
    }

    /**
     * isGmcPush picks "push_day" or "push_day2" and the matching remote-config limit. If the start
     * page was not opened today, the counter is reset to 0 and the result is false. Example: a
     * count of 3 with a limit of 3 gives true, and a count of 2 gives false.
     */
    public static boolean isOverDailyPushLimit(boolean isGmcPush) {
        String spKey = isGmcPush ? "push_day" : "push_day2";
        if (isStartPageToday()) {
            int pushNum = SharedPrefUtils.getInstance(AppContext.getContext()).getInt(spKey);
            long r = RemoteConfigHelper.getLong3(isGmcPush ? R.string.no_more_gcm_push
                    : R.string.no_more_local_push);
            LogUtils.d("localpush", "isToday pushNum=" + pushNum + " " + r);
            return pushNum >= r;
        } else {
            SharedPrefUtils.getInstance(AppContext.getContext()).putInt(spKey, 0);
            return false;
        }
    }

    public static void incrementDailyPushCount(boolean isGmcPush) {
        String spKey = isGmcPush ? "push_day" : "push_day2";
        int pushNum = SharedPrefUtils.getInstance(AppContext.getContext()).getInt(spKey);
        SharedPrefUtils.getInstance(AppContext.getContext()).putInt(spKey, pushNum + 1);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the caller's thread must have one.
     * The task reads the old start_page_time before overwriting it, because the counter reset and
     * the f_time record both depend on the earlier value.
     */
    public static void scheduleStartPageTimeUpdate() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long startPageTime = SharedPrefUtils.getInstance(AppContext.getContext()).getLong("start_page_time");
                if (!DateUtils.isToday(startPageTime)) {
                    SharedPrefUtils.getInstance(AppContext.getContext()).putInt("push_day", 0);
                    SharedPrefUtils.getInstance(AppContext.getContext()).putInt("push_day2", 0);
                }
                // A value of 0 means start_page_time was never written, so this is the first
                // start.
                if (startPageTime == 0) {
                    SharedPrefUtils.getInstance(AppContext.getContext()).putLong("f_time", System.currentTimeMillis());
                }
                SharedPrefUtils.getInstance(AppContext.getContext()).putLong("start_page_time", System.currentTimeMillis());
            }
        }, 500);
    }

    public static void recordFirstTimeIfNeeded() {
        long startPageTime = SharedPrefUtils.getInstance(AppContext.getContext()).getLong("start_page_time");
        if (startPageTime == 0) {
            SharedPrefUtils.getInstance(AppContext.getContext()).putLong("f_time", System.currentTimeMillis());
        }
    }

    /**
     * An unset value of 0 falls on the epoch day, so it reads as not today.
     */
    public static boolean isStartPageToday() {
        long startPageTime = SharedPrefUtils.getInstance(AppContext.getContext()).getLong("start_page_time");
        return DateUtils.isToday(startPageTime);
    }

    public static boolean isNoLimit() {
        return SharedPrefUtils.getInstance(AppContext.getContext()).getBooleanOrDefault("no_limit", false);
    }

    public static void setNoLimit(boolean value) {
        SharedPrefUtils.getInstance(AppContext.getContext()).putBoolean("no_limit", value);
    }

}
