package com.DraleRel.fcm.local;

import java.util.Calendar;

/**
 * Builds time-bucketed prefs keys. A new period yields a new key, which resets its counter.
 */
public class PushKeys {
    
    /**
     * 返回的值格式为 前缀 + 年份 + "YY" + 当年第几周 + "WEEK"
     */
    public static String buildWeekKey(String SP_PUSH_TIMES_WEEK) {
        Calendar calendar = Calendar.getInstance();
        // WEEK_OF_YEAR follows the default locale. A week 1 that falls in December is keyed to
        // the next year.
        String week = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
        int year = calendar.get(Calendar.YEAR);
        if (calendar.get(Calendar.WEEK_OF_YEAR) == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            year++;
        }
        return SP_PUSH_TIMES_WEEK + String.valueOf(year) + "YY" + week + "WEEK";
    }
    
    /**
     * 返回的值格式为 前缀 + 年份 + "YY" + 月份(从0开始) + "MM" + 日 + "DD"
     */
    public static String buildDayKey(String SP_PUSH_TIMES_DAY) {
        // Numbers are not zero-padded, and the letter separators keep them apart. Month 0, day 5
        // gives prefix + year + "YY0MM5DD".
        Calendar calendar = Calendar.getInstance();
        String day = String.valueOf(calendar.get(Calendar.DATE));
        String month = String.valueOf(calendar.get(Calendar.MONTH));
        return SP_PUSH_TIMES_DAY + String.valueOf(calendar.get(Calendar.YEAR)) + "YY" + month + "MM" + day + "DD";
    }
    
    /**
     * 返回的值格式为 前缀 + 年份 + "YY" + 月份(从0开始) + "MM" + 日 + "DD" + 小时(24小时制) + "HH"
     */
    public static String buildHourKey(String SP_PUSH_TIMES_HOUR) {
        Calendar calendar = Calendar.getInstance();
        String day = String.valueOf(calendar.get(Calendar.DATE));
        String month = String.valueOf(calendar.get(Calendar.MONTH));
        // Uses the default time zone, so a zone change moves the bucket.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return SP_PUSH_TIMES_HOUR + String.valueOf(calendar.get(Calendar.YEAR)) + "YY" + month + "MM" + day + "DD" + String.valueOf(hour) + "HH";
    }
}
