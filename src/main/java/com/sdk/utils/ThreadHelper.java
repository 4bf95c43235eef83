package com.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers of the ad SDK: results and view work are handed to the UI thread.
 */
public class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Always queues the task on the main thread. */
    public static void post(Runnable task) {
        if (task != null) {
            MAIN.post(task);
        }
    }

    /** Runs the task at once when already on the main thread, else queues it there. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void postOnUiThread(Runnable task) {
        post(task);
    }

    public static void postOnUiThread(Runnable task, long delayMillis) {
        if (task != null) {
            MAIN.postDelayed(task, delayMillis);
        }
    }

    public static void removeFromUiThread(Runnable task) {
        MAIN.removeCallbacks(task);
    }
}
