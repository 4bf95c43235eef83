package com.peldavo.gids.baselibs.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time and duration formatting.
 * Durations: "mm:ss" (or "H:mm:ss" from one hour on). Dates: relative texts for recent times,
 * "MM-dd HH:mm" within the year, "yyyy-MM-dd" before. Timestamps below 1e11 are read as seconds.
 */
public class TimeFormatUtils {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Current time in milliseconds. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Current time in milliseconds. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Current time in milliseconds (used as a cache stamp). */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** Current time in seconds, the unit of the server's time windows. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000L;
    }

    private static long toMillis(long time) {
        return time > 0 && time < 100000000000L ? time * 1000L : time;
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
    }

    /** A count-down in milliseconds as "HH:mm:ss". */
    public static String format(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long h = millis / HOUR;
        long m = (millis % HOUR) / MINUTE;
        long s = (millis % MINUTE) / SECOND;
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

    /** A publish time (seconds or milliseconds) as a text relative to now. */
    public static String format(long time, boolean withYear) {
        return formatTime(toMillis(time), withYear);
    }

    /** A duration in seconds as "mm:ss" ("H:mm:ss" from one hour on). */
    public static String formatDuration(int seconds) {
        return formatDuration(seconds * SECOND);
    }

    /** A duration in milliseconds as "mm:ss" ("H:mm:ss" from one hour on). */
    public static String formatDuration(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long h = millis / HOUR;
        long m = (millis % HOUR) / MINUTE;
        long s = (millis % MINUTE) / SECOND;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Hours and minutes left, as "HH:mm". */
    public static String formatHourMinute(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long h = millis / HOUR;
        long m = (millis % HOUR) / MINUTE;
        return String.format(Locale.US, "%02d:%02d", h, m);
    }

    /** A count-down: "N day(s) HH:mm:ss" when a day or more is left, else "HH:mm:ss". */
    public static String formatCountdown(long millis, String dayUnit, String daysUnit) {
        if (millis < 0) {
            millis = 0;
        }
        long days = millis / DAY;
        String rest = format(millis % DAY);
        if (days <= 0) {
            return rest;
        }
        return days + " " + (days == 1 ? dayUnit : daysUnit) + " " + rest;
    }

    /**
     * Less than a day: a count-down "mm:ss" ("H:mm:ss" from one hour on).
     * A point in time: its day and month as "ddMM".
     */
    public static String formatTime(long time) {
        if (time < DAY) {
            return formatDuration(time);
        }
        return format(time, "ddMM");
    }

    /**
     * A point in time (milliseconds) relative to now: "now", "N min", "N h", "Yesterday HH:mm",
     * "MM-dd HH:mm" in this year, "yyyy-MM-dd" before (or always with the year when withYear).
     */
    public static String formatTime(long millis, boolean withYear) {
        millis = toMillis(millis);
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (!withYear && diff >= 0) {
            if (diff < MINUTE) {
                return "now";
            }
            if (diff < HOUR) {
                return (diff / MINUTE) + " min";
            }
            if (isSameDay(now, millis)) {
                return (diff / HOUR) + " h";
            }
            if (isSameDay(now - DAY, millis)) {
                return "Yesterday " + format(millis, "HH:mm");
            }
        }
        if (withYear || !isSameYear(now, millis)) {
            return format(millis, "yyyy-MM-dd");
        }
        return format(millis, "MM-dd HH:mm");
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(toMillis(time1));
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(toMillis(time2));
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }
}
