/*
 * Process-wide counter of feed shows, plus a small map of sampled keys. Each show adds to a
 * session count. reportAndSave passes the session count to FeedStatsRequester.reportFeedShow,
 * stores session plus persisted as the database total, then moves the session count into the
 * persisted count. The persisted count is loaded from the database when the singleton is first
 * built. Keyed entries are recorded only while the install is at most two days old and sampling is
 * enabled.
 */
package com.DraleRel.navigation;

import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.database.DatabaseManager;
import com.DraleRel.feedops.FeedStatsRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ActionCounter {
    private static volatile ActionCounter instance;                              // 单例实例
    private volatile AtomicLong sessionCount = new AtomicLong(0);                // 会话计数
    private volatile AtomicLong persistedCount = new AtomicLong(0);              // 持久化计数
    private Map<String, Integer> countByKey = new HashMap<>();      // 按键记录的数值
    private volatile AtomicBoolean enabled = new AtomicBoolean(true);           // 是否启用统计
    private boolean isNew = true;                               // 初始默认为 true

    /**
     * Double-checked locking on the volatile instance; the lock object is DatabaseManager.class,
     * so any other code that locks that class shares this monitor.
     */
    public static ActionCounter getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new ActionCounter();
                }
            }
        }
        return instance;
    }

    public static long incrementAndGetCount() {
        return getInstance().increment();
    }

    public static long getCount(boolean isTotal) {
        return getInstance().getTotal(isTotal);
    }

    /**
     * Returns early when nothing was counted this session. Example: persisted 100 and session 5
     * reports 5 and saves 105; afterwards persisted is 105 and session is 0.
     */
    public static void reportAndSave() {
        long sessionCount = getCount(false);

        if (sessionCount <= 0)
            return;

        new FeedStatsRequester().reportFeedShow(sessionCount);

        long total = getCount(true);
        DatabaseManager.getInstance().saveTotalFeedShow(total);
        getInstance().flushSessionCount();
    }

    public static int addEntry(String key, int action) {
        return getInstance().putEntry(key, action);
    }

    public static void enableCounting() {
        getInstance().enableSampling();
    }

    public static void disableCounting() {
        getInstance().disableSampling();
    }

    public static List<String> getEntryKeys() {
        return getInstance().keyList();
    }

    private ActionCounter() {
        long totalPersistedCount = DatabaseManager.getInstance().getTotalFeedShow();
        persistedCount.set(totalPersistedCount);
        // An install counts as new for exactly two days (172,800,000 ms, which fits in an int).
        // After that, putEntry always returns 0 and enableSampling has no effect.
        if (System.currentTimeMillis() - AppPrefsCache.getInstallTimestamp() > 2 * 24 * 60 * 60 * 1000) {
            // Two days have passed since the install timestamp.
            isNew = false;
        }
    }

    private long increment() {
        return sessionCount.addAndGet(1);
    }

    /**
     * With isTotal false the result is only this session's count; with true the persisted total is
     * added.
     */
    private long getTotal(boolean isTotal) {
        long retValue = sessionCount.get();
        long persisted = persistedCount.get();

        if (isTotal) {
            retValue += persisted;
        }

        return retValue;
    }

    private void flushSessionCount() {
        // getAndSet takes the session count and zeroes it in one atomic step, so increments that
        // arrive later belong to the next session.
        persistedCount.addAndGet(sessionCount.getAndSet(0));
    }

    /**
     * Returns the map size as it was before this call, or 0 for an old install or while disabled.
     * While fewer than 3 keys exist, an action below 80 stores or overwrites its key, and an
     * action of 80 or more clears a non-empty map. At 3 keys the map no longer changes. Example:
     * sizes 0, 1 and 2, then action 90 returns 2 and clears the map.
     */
    private synchronized int putEntry(String key, int action) {
        if (!isNew) {
            return 0;
        }
        if (!enabled.get()) {
            return 0;
        }
        int retValue = countByKey.size();
        if (action < 80 && retValue < 3) {
            countByKey.put(key, action);
        } else if (!countByKey.isEmpty() && retValue < 3) {
            countByKey.clear();
        }
        return retValue;
    }

    /**
     * Ignored for older installs, whose putEntry returns 0 either way.
     */
    private void enableSampling() {
        if (!isNew) return;
        enabled.set(true);
    }

    /**
     * Disabling also throws away any keys already collected.
     */
    private synchronized void disableSampling() {
        enabled.set(false);
        countByKey.clear();
    }

    /**
     * Builds a new list under the lock, so callers can iterate over it without holding the lock.
     */
    private synchronized List<String> keyList() {
        List<String> retValue = new ArrayList<>();
        for(String key : countByKey.keySet())
            retValue.add(key);
        return retValue;
    }
}
