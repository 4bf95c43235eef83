/*
 * Static store of app run records, all kept in one key-value file, "feedcache.gld", through
 * SpUtils. Every getter and setter goes through getCacheValue and putCacheValue. The records are
 * text caches such as feed data, remote config and login info, along with timestamps, 1/0 flags
 * and per-day counters. Daily counters pair a last-day key with a count key and restart when the
 * day of month changes. The install timestamp is created lazily, memoized in a static field and
 * used by the install-age checks near the end.
 */
package com.DraleRel.config;

import android.text.format.DateUtils;

import com.peldavo.gids.baselibs.utils.SpUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 缓存，部分软件运行记录可放这里
 */
public class AppPrefsCache {
    /**
     * Memo of the install timestamp for this process. A value of 0 means it is not loaded yet, so
     * getInstallTimestamp keeps reading the store until it holds a positive value.
     */
    private static long installTimeCache;

    /**
     * 新Feed流数据缓存Field默认值
     */
    private static final String FD_DATA_CACHE_DEFAULT = "";

    /**
     * Getters cast the result to the type of their default, so each key must always be written
     * with that same boxed type: Long for timestamps, Integer for flags and counters, String for
     * text.
     */
    private static Object getCacheValue(String key, Object def) {
        return SpUtils.get("feedcache.gld", key, def);
    }

    private static void putCacheValue(String key, Object value) {
        SpUtils.put("feedcache.gld", key, value);
    }

    private static final String KEY_HOME_FEED_DATA_CACHE = "HOME_FEED_NEWS";
    public static void setHomeFeedNews(String homeInnerNews) {
        putCacheValue(KEY_HOME_FEED_DATA_CACHE, homeInnerNews);
    }

    public static String getHomeFeedNews() {
        return (String) getCacheValue(KEY_HOME_FEED_DATA_CACHE, FD_DATA_CACHE_DEFAULT);
    }

    private static final String KEY_REMOTE_CONFIG_CACHE = "KEY_REMOTE_CONFIG_CACHE_V";
    /**
     * The caller's key is joined directly to the prefix with no separator, so key "home" is stored
     * as "KEY_REMOTE_CONFIG_CACHE_Vhome". A missing entry reads as an empty string.
     */
    public static void setRemoteConfigCache(String key, String cacheData) {
        putCacheValue(KEY_REMOTE_CONFIG_CACHE + key, cacheData);
    }

    public static String getRemoteConfigCache(String key) {
        return (String) getCacheValue(KEY_REMOTE_CONFIG_CACHE + key, "");
    }

    private static final String KEY_MOBILE_PLAY_TIP = "KEY_MOBILE_PLAY_TIP";
    public static void setMobilePlayTip(long timestamp) {
        putCacheValue(KEY_MOBILE_PLAY_TIP, timestamp);
    }

    /**
     * Returns 0 when no tip time has been saved. setMobilePlayTip writes a long, which is what the
     * Long cast here needs.
     */
    public static long getMobilePlayTip() {
        return (Long) getCacheValue(KEY_MOBILE_PLAY_TIP, 0L);
    }

    private static final String KEY_HOME_FEED_HTBEGIN = "KEY_HOME_FEED_TIME_BEGIN";
    public static void setHomeFeedTimeBegin(long hotfeedhtbegin) {
        putCacheValue(KEY_HOME_FEED_HTBEGIN, hotfeedhtbegin);
    }

    public static long getHomeFeedTimeBegin() {
        return (Long) getCacheValue(KEY_HOME_FEED_HTBEGIN, 0L);
    }

    private static final String KEY_SHOW_VIDEO_SLIDE_CLOSE_TAG = "KEY_SHOW_VIDEO_SLIDE_CLOSE_TAG";
    /**
     * Booleans are stored as Integer 1 or 0, and the matching getter treats only 1 as true, so an
     * absent key reads as false. Every flag pair below uses the same scheme.
     */
    public static void setShowVideoSlideClose(boolean isShow) {
        putCacheValue(KEY_SHOW_VIDEO_SLIDE_CLOSE_TAG, isShow ? 1 : 0);
    }

    public static boolean isShowVideoSlideClose() {
        return (Integer) getCacheValue(KEY_SHOW_VIDEO_SLIDE_CLOSE_TAG, 0) == 1;
    }

    private static final String KEY_FEED_DETAIL_DRAG_TAG = "KEY_FEED_DETAIL_DRAG_TAG";
    public static void setFeedDetailDrag(boolean isShow) {
        putCacheValue(KEY_FEED_DETAIL_DRAG_TAG, isShow ? 1 : 0);
    }

    public static boolean isFeedDetailDrag() {
        return (Integer) getCacheValue(KEY_FEED_DETAIL_DRAG_TAG, 0) == 1;
    }

    private static final String KEY_FEED_REFRESH_TIMES_TAG = "KEY_FEED_REFRESH_TIMES_TAG";
    /**
     * Plain counter with no daily reset and a default of 0. Callers read it, change it and write
     * it back themselves.
     */
    public static int getFeedRefreshTimes() {
        return (Integer) getCacheValue(KEY_FEED_REFRESH_TIMES_TAG, 0);
    }

    public static void setFeedRefreshTimes(int times) {
        putCacheValue(KEY_FEED_REFRESH_TIMES_TAG, times);
    }

    private static final String KEY_DEBUG_DETAIL_SHOW_FEEDINFO = "KEY_DEBUG_DETAIL_SHOW_FEEDINFO";

    public static boolean isDebugDetailShowFeedInfo() {
        return (Integer) getCacheValue(KEY_DEBUG_DETAIL_SHOW_FEEDINFO, 0) == 1;
    }

    public static void setDebugDetailShowFeedInfo(boolean isShow) {
        putCacheValue(KEY_DEBUG_DETAIL_SHOW_FEEDINFO, isShow ? 1 : 0);
    }

    private static final String KEY_GREEN_MODEL_STATUS = "KEY_GREEN_MODEL_STATUS";
    public static boolean isGreenModelStatus() {
        return (Integer) getCacheValue(KEY_GREEN_MODEL_STATUS, 0) == 1;
    }

    public static void setGreenModelStatus(boolean isShow) {
        putCacheValue(KEY_GREEN_MODEL_STATUS, isShow ? 1 : 0);
    }

    private static final String KEY_GREEN_MODEL_DIALOG = "KEY_GREEN_MODEL_DIALOG";
    public static boolean isGreenModelDialog() {
        return (Integer) getCacheValue(KEY_GREEN_MODEL_DIALOG, 0) == 1;
    }

    public static void setGreenModelDialog(boolean isShow) {
        putCacheValue(KEY_GREEN_MODEL_DIALOG, isShow ? 1 : 0);
    }
    
    private static final String KEY_REPORT_INSTALLLIST = "KEY_REPORT_INSTALLLIST";
    public static boolean isReportInstallList() {
        return (Integer) getCacheValue(KEY_REPORT_INSTALLLIST, 0) == 1;
    }
    public static void setReportInstallList(boolean isReport) {
        putCacheValue(KEY_REPORT_INSTALLLIST, isReport ? 1 : 0);
    }

    private static final String KEY_INSTALL_TIMESTAMP = "KEY_INSTALL_TIMESTAMP";

    /**
     * The first call that finds no stored value stamps the current time and persists it. The
     * result is therefore the time of the first call made on an empty store. Later calls in the
     * same process return the memo without touching the store.
     */
    public static long getInstallTimestamp() {
        if (installTimeCache > 0L) {
            return installTimeCache;
        }
        installTimeCache = (Long) getCacheValue(KEY_INSTALL_TIMESTAMP, 0L);
        if (installTimeCache == 0L) {
            installTimeCache = System.currentTimeMillis();
            putCacheValue(KEY_INSTALL_TIMESTAMP, installTimeCache);
        }
        return installTimeCache;
    }

    private static final String KEY_TODAY_IS_MOOD_CHAT = "KEY_TODAY_IS_MOOD_CHAT";

    /**
     * Only the day of month (1–31) is stored and compared, so this returns true when
     * markTodayMoodChat last ran on a date with the same day number. The default 0 never matches a
     * real date.
     */
    public static boolean isTodayMoodChat() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int day = c.get(Calendar.DATE);
        if (day == (Integer) getCacheValue(KEY_TODAY_IS_MOOD_CHAT, 0)) {
            return true;
        }
        return false;
    }

    public static void markTodayMoodChat() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int day = c.get(Calendar.DATE);
        putCacheValue(KEY_TODAY_IS_MOOD_CHAT, day);
    }

    /**
     * 存储每天下载次数
     */
    private static final String KEY_DOWNLOAD_LAST_DAY = "KEY_DOWNLOAD_LAST_DAY";
    private static final String KEY_TODAY_DOWNLOAD_TIMES = "KEY_TODAY_DOWNLOAD_TIMES";

    /**
     * Keeps two keys in step: the day of month of the last download and that day's count. A new
     * day number resets the count to 1 rather than 0, because this call is itself that day's first
     * download. For example, with day 7 and count 3 stored, another call on the 7th writes 4,
     * while a call on the 8th writes day 8 and count 1.
     */
    public static void recordTodayDownload() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int day = c.get(Calendar.DATE);
        if (day != (Integer) getCacheValue(KEY_DOWNLOAD_LAST_DAY, 0)) {
            putCacheValue(KEY_DOWNLOAD_LAST_DAY, day);
            putCacheValue(KEY_TODAY_DOWNLOAD_TIMES, 1);
        } else {
            int t = (Integer) getCacheValue(KEY_TODAY_DOWNLOAD_TIMES, 0);
            putCacheValue(KEY_TODAY_DOWNLOAD_TIMES, t + 1);
        }
    }

    public static int getTodayDownloadTimes() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int day = c.get(Calendar.DATE);
        // A count stored under any other day number is stale and reads as 0, but it is not
        // cleared.
        if (day != (Integer) getCacheValue(KEY_DOWNLOAD_LAST_DAY, 0)) {
            return 0;
        } else {
            return (Integer) getCacheValue(KEY_TODAY_DOWNLOAD_TIMES, 0);
        }
    }
    
    
    /**
     * 存储评论展示次数
     */
    private static final String KEY_COMMENT_SHOW_TIME = "KEY_COMMENT_SHOW_TIME";

    /**
     * Adds toShowAdd to the stored count until that count exceeds 5, then freezes it. Stored 5
     * plus 1 writes and returns 6, and every later call returns 6 unchanged. The check uses the
     * value before adding, so one call can overshoot: 4 plus 3 gives 7.
     */
    public static int addCommentShowTime(int toShowAdd) {
        final int i = (Integer) getCacheValue(KEY_COMMENT_SHOW_TIME, 0);
        if (i > 5) { //展示超过五次后不再累加
            return i;
        } else {
            putCacheValue(KEY_COMMENT_SHOW_TIME, i + toShowAdd);
            return i + toShowAdd;
        }
    }

    private static final String KEY_TODAY_REPORT_USERENV = "KEY_TODAY_REPORT_USERENV";

    /**
     * Checks and marks in one call. The first call on a given day number returns false and records
     * the day, so any later call that day returns true. Calling it only to query therefore also
     * marks the report as done.
     */
    public static boolean hasReportedUserEnvToday() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int day = c.get(Calendar.DATE);
        boolean result = false;
        if (day == (Integer) getCacheValue(KEY_TODAY_REPORT_USERENV, 0)) {
            result = true;
        }
        if (!result) {
            putCacheValue(KEY_TODAY_REPORT_USERENV, day);
        }
        return result;
    }

    /**
     * 帮助记录每天的数字
     */
    public static void recordDailyCount(String keyLastDay, String keyTimes) {
        // Same reset-or-increment scheme as recordTodayDownload, for any key pair. Each counter
        // needs its own two keys, because counters sharing a day key would skip each other's daily
        // reset.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int day = c.get(Calendar.DATE);
        if (day != (Integer) getCacheValue(keyLastDay, 0)) {
            putCacheValue(keyLastDay, day);
            putCacheValue(keyTimes, 1);
        } else {
            int t = (Integer) getCacheValue(keyTimes, 0);
            putCacheValue(keyTimes, t + 1);
        }
    }

    public static int getDailyCount(String keyLastDay, String keyTimes) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int day = c.get(Calendar.DATE);
        // Returns 0 when the stored day number is not today's. The old count stays in place until
        // the next record call overwrites it.
        if (day != (Integer) getCacheValue(keyLastDay, 0)) {
            return 0;
        } else {
            return (Integer) getCacheValue(keyTimes, 0);
        }
    }

    /**
     * 统计每天的FD_INTERSTITIALAD插屏广告次数
     */
    private static final String KEY_DAY_FD_INTERSTITIALAD = "KEY_DAY_FD_INTERSTITIALAD";
    private static final String KEY_TIMES_FD_INTERSTITIALAD = "KEY_TIMES_FD_INTERSTITIALAD";

    public static void recordFdInterstitialAd() {
        // Each ad type below is only a fixed key pair passed to recordDailyCount and
        // getDailyCount.
        recordDailyCount(KEY_DAY_FD_INTERSTITIALAD, KEY_TIMES_FD_INTERSTITIALAD);
    }

    public static int getFdInterstitialAdCount() {
        return getDailyCount(KEY_DAY_FD_INTERSTITIALAD, KEY_TIMES_FD_INTERSTITIALAD);
    }

    /**
     * 统计每天的SR_INTERSTITIALAD插屏广告次数
     */
    private static final String KEY_DAY_SR_INTERSTITIALAD = "KEY_DAY_SR_INTERSTITIALAD";
    private static final String KEY_TIMES_SR_INTERSTITIALAD = "KEY_TIMES_SR_INTERSTITIALAD";

    public static void recordSrInterstitialAd() {
        recordDailyCount(KEY_DAY_SR_INTERSTITIALAD, KEY_TIMES_SR_INTERSTITIALAD);
    }

    public static int getSrInterstitialAdCount() {
        return getDailyCount(KEY_DAY_SR_INTERSTITIALAD, KEY_TIMES_SR_INTERSTITIALAD);
    }

    /**
     * 统计每天的DL_INTERSTITIALAD插屏广告次数
     */
    private static final String KEY_DAY_DL_INTERSTITIALAD = "KEY_DAY_DL_INTERSTITIALAD";
    private static final String KEY_TIMES_DL_INTERSTITIALAD = "KEY_TIMES_DL_INTERSTITIALAD";

    public static void recordDlInterstitialAd() {
        recordDailyCount(KEY_DAY_DL_INTERSTITIALAD, KEY_TIMES_DL_INTERSTITIALAD);
    }

    public static int getDlInterstitialAdCount() {
        return getDailyCount(KEY_DAY_DL_INTERSTITIALAD, KEY_TIMES_DL_INTERSTITIALAD);
    }

    /**
     * 统计每天的闪屏广告次数
     */
    private static final String KEY_DAY_SPLASH_AD = "KEY_DAY_SPLASH_AD";
    private static final String KEY_TIMES_SPLASH_AD = "KEY_TIMES_SPLASH_AD";

    public static void recordSplashAd() {
        recordDailyCount(KEY_DAY_SPLASH_AD, KEY_TIMES_SPLASH_AD);
    }

    public static int getSplashAdCount() {
        return getDailyCount(KEY_DAY_SPLASH_AD, KEY_TIMES_SPLASH_AD);
    }

    /**
     * 记录最后一次登录信息
     */
    private static final String LAST_LOGIN_INFO = "KEY_LAST_LOGIN_INFO";

    public static void setLastLoginInfo(String lastLoginInfo) {
        putCacheValue(LAST_LOGIN_INFO, lastLoginInfo);
    }

    public static String getLastLoginInfo() {
        return (String) getCacheValue(LAST_LOGIN_INFO, "");
    }

    private static final String KEY_MOOD_FRIST_PUBLISH = "KEY_MOOD_FRIST_PUBLISH";
    public static boolean isMoodFirstPublish() {
        return (Integer) getCacheValue(KEY_MOOD_FRIST_PUBLISH, 0) == 1;
    }

    public static void setMoodFirstPublish(boolean first) {
        putCacheValue(KEY_MOOD_FRIST_PUBLISH, first ? 1 : 0);
    }

    private static final String KEY_MOOD_IMAGE_FRIST_PUBLISH = "KEY_MOOD_IMAGE_FRIST_PUBLISH";
    public static boolean isMoodImageFirstPublish() {
        return (Integer) getCacheValue(KEY_MOOD_IMAGE_FRIST_PUBLISH, 0) == 1;
    }

    public static void setMoodImageFirstPublish(boolean first) {
        putCacheValue(KEY_MOOD_IMAGE_FRIST_PUBLISH, first ? 1 : 0);
    }

    private static final String KEY_FEED_TAB_RED_STATUS = "KEY_FEED_TAB_RED_STATUS_";
    public static void setFeedTabRedStatus(String tab, boolean show) {
        // The flag is kept per tab: the tab string is appended to the prefix, so each distinct tab
        // value has its own entry.
        putCacheValue(KEY_FEED_TAB_RED_STATUS + tab, show ? 1 : 0);
    }

    public static boolean isFeedTabRedStatus(String tab) {
        return (Integer) getCacheValue(KEY_FEED_TAB_RED_STATUS + tab, 0) == 1;
    }

    private static final String KEY_MOOD_PUBLISH_BUTTON_CLICK = "KEY_MOOD_PUBLISH_BUTTON_CLICK";
    public static boolean isMoodPublishButtonClick() {
        return (Integer) getCacheValue(KEY_MOOD_PUBLISH_BUTTON_CLICK, 0) == 1;
    }
    public static void setMoodPublishButtonClick(boolean click) {
        putCacheValue(KEY_MOOD_PUBLISH_BUTTON_CLICK, click ? 1 : 0);
    }

    private static final String KEY_LAST_REPORT_LIVE_REDDOT = "KEY_LAST_REPORT_LIVE_REDDOT";
    public static long getLastReportLiveReddot() {
        return (Long) getCacheValue(KEY_LAST_REPORT_LIVE_REDDOT, 0L);
    }
    public static void setLastReportLiveReddot(long reportTimeMillis) {
        putCacheValue(KEY_LAST_REPORT_LIVE_REDDOT, reportTimeMillis);
    }
    
    private static final String KEY_SOCIAL_MATCH_ENTRY_REDDOT = "KEY_SOCIAL_MATCH_ENTRY_REDDOT";
    public static boolean isSocialMatchEntryReddot() {
        return (Integer) getCacheValue(KEY_SOCIAL_MATCH_ENTRY_REDDOT, 0) == 1;
    }
    public static void setSocialMatchEntryReddot(boolean reddot) {
        putCacheValue(KEY_SOCIAL_MATCH_ENTRY_REDDOT, reddot ? 1 : 0);
    }

    private static final String KEY_OPEN_INTEREST_AUTHORS = "KEY_OPEN_INTEREST_AUTHORS";
    public static boolean isOpenInterestAuthors() {
        return (Integer) getCacheValue(KEY_OPEN_INTEREST_AUTHORS, 0) == 1;
    }
    public static void setOpenInterestAuthors(boolean reddot) {
        putCacheValue(KEY_OPEN_INTEREST_AUTHORS, reddot ? 1 : 0);
    }
    
    private static final String KEY_M2_CACHE = "KEY_M2_CACHE";
    public static String getM2Cache() {
        return (String) getCacheValue(KEY_M2_CACHE, "");
    }

    public static void setM2Cache(String data) {
        putCacheValue(KEY_M2_CACHE, data);
    }
    
    public static boolean isInstalledToday() {
        // DateUtils.isToday compares against the device's current local date. getInstallTimestamp
        // stamps the time now if none is stored, and in that case this returns true.
        long timestamp = getInstallTimestamp();
        return DateUtils.isToday(timestamp);
    }

    public static boolean isInstalledWithinTwoDays() {
        long timestamp = getInstallTimestamp();
        // True when the install was today or yesterday, since one day added to a yesterday
        // timestamp lands on today. For example, an install on Monday at 23:00 plus one day gives
        // Tuesday at 23:00, which is today during Tuesday.
        return isInstalledToday() || DateUtils.isToday(timestamp + DateUtils.DAY_IN_MILLIS);
    }
    
    public static boolean isOneDayAfterInstall() {
        return DateUtils.isToday(getInstallTimestamp() + DateUtils.DAY_IN_MILLIS);
    }

    public static boolean isTwoDaysAfterInstall() {
        // Two added days land on today only for an install on the day before yesterday.
        return DateUtils.isToday(getInstallTimestamp() + DateUtils.DAY_IN_MILLIS + DateUtils.DAY_IN_MILLIS);
    }
    
    private static final String KEY_LIVE_USER_CENTER_REDDOT = "KEY_LIVE_USER_CENTER_REDDOT";

    /**
     * 获取直播中心红点开关
     */
    public static boolean isLiveUserCenterReddot() {
        return (Integer) getCacheValue(KEY_LIVE_USER_CENTER_REDDOT, 0) == 1;
    }

    /**
     * 设置直播中心红点开关
     */
    public static void setLiveUserCenterReddot(boolean reddot) {
        putCacheValue(KEY_LIVE_USER_CENTER_REDDOT, reddot ? 1 : 0);
    }
    
    private static final String KEY_LIVE_BAG_REDDOT = "KEY_LIVE_BAG_REDDOT";
    public static boolean isLiveBagReddot() {
        return (Integer) getCacheValue(KEY_LIVE_BAG_REDDOT, 0) == 1;
    }

    public static void setLiveBagReddot(boolean reddot) {
        putCacheValue(KEY_LIVE_BAG_REDDOT, reddot ? 1 : 0);
    }
}
