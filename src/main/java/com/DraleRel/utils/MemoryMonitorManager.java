/*
 * Periodically checks Java heap use on a dedicated background thread and asks MemoryTrimmer to
 * free memory when use is high, trimming harder when the app is in the background. Creating the
 * singleton registers it with AppActivityTracker, whose start and stop events keep the background
 * flag current. startMonitor launches the thread and schedules the first check. Each check
 * reschedules itself, sooner under more pressure, until stopMonitor cancels it and quits the
 * thread.
 */
package com.DraleRel.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.peldavo.gids.baselibs.memory.MemoryTrimmer;
import com.peldavo.gids.baselibs.stat.ActivityStatListener;
import com.peldavo.gids.baselibs.utils.LogUtils;

public class MemoryMonitorManager implements ActivityStatListener {
    private static final MemoryMonitorManager instance = new MemoryMonitorManager();
    private HandlerThread monitorThread;
    private Handler monitorHandler;
    private boolean isBackground;
    private MemoryTrimTask trimTask;

    public static MemoryMonitorManager getInstance() {
        return instance;
    }

    private MemoryMonitorManager() {
        AppActivityTracker.getInstance().registerListener(this, true);
    }

    public void startMonitor() {
        LogUtils.log("MemoryMonitorManager", "startMonitorLowMemory");
        if (monitorThread == null) {
            monitorThread = new HandlerThread("thread_monitor_low_memory");
            monitorThread.start();
        }
        if (trimTask == null) {
            trimTask = new MemoryTrimTask();
        }
        // After stopMonitor the old handler still points at the quit thread's looper, so a restart
        // builds a new handler for the new thread.
        if (monitorHandler == null || monitorHandler.getLooper() != monitorThread.getLooper()) {
            monitorHandler = new Handler(monitorThread.getLooper());
        }
        // Removing first keeps repeated startMonitor calls from running two check chains at once.
        monitorHandler.removeCallbacks(trimTask);
        monitorHandler.postDelayed(trimTask, getCheckIntervalMillis(1));
    }

    public void stopMonitor() {
        LogUtils.log("MemoryMonitorManager", "stopMonitorLowMemory");
        if (monitorHandler != null) {
            if (trimTask != null) {
                monitorHandler.removeCallbacks(trimTask);
                trimTask = null;
            }
        }
        if (monitorThread != null) {
            monitorThread.quit();
            monitorThread = null;
        }
    }

    /**
     * Base interval is 30 s when the heap limit is at most 256 MiB (4*64*1024*1024 bytes), else 60
     * s; level 2 halves it and level 3 quarters it, so a 512 MiB heap under level 3 is checked
     * every 15 s. Any other level keeps the base.
     */
    private long getCheckIntervalMillis(int trimLevel) {
        long interval;
        if (Runtime.getRuntime().maxMemory() <= 4 * 64 * 1024 * 1024) {
            interval = 30000; //30s
        } else {
            interval = 60000; //60s
        }
        switch (trimLevel) {
            case 1:
                break;
            case 2:
                interval /= 2;
                break;
            case 3:
                interval /= 4;
                break;
        }
        return interval;
    }

    @Override
    public void onActivityStart(Activity activity) {
        isBackground = false;
    }

    @Override
    public void onActivityPause(Activity activity, boolean inBackground) {
        isBackground = inBackground;
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    private class MemoryTrimTask implements Runnable {

        @Override
        public void run() {
            //The amount of used memory in the Java heap.
            long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            //The max heap size permitted
            long max = Runtime.getRuntime().maxMemory();
            int trimLevel = 1;
            // Double.compare returning 1 means used is strictly above 80% of the limit; e.g. with
            // a 256 MiB limit, 210 MiB used passes the 204.8 MiB mark, trims 40 in the background
            // or 15 in the foreground, and schedules the next check 7.5 s later.
            if (Double.compare(used, 0.8 * max) == 1) {
                LogUtils.log("MemoryMonitorManager", isBackground ? "TRIM_MEMORY_BACKGROUND" : "TRIM_MEMORY_RUNNING_CRITICAL");
                MemoryTrimmer.trimMemory(isBackground ? 40 : 15);
                System.gc();
                trimLevel = 3;
            } else if (Double.compare(used, 0.6 * max) == 1) {
                LogUtils.log("MemoryMonitorManager", isBackground ? "TRIM_MEMORY_UI_HIDDEN" : "TRIM_MEMORY_RUNNING_MODERATE");
                MemoryTrimmer.trimMemory(isBackground ? 20 : 5);
                System.gc();
                trimLevel = 2;
            }
            monitorHandler.postDelayed(this, getCheckIntervalMillis(trimLevel));
        }
    }

}
