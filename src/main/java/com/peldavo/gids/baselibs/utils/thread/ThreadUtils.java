/*
 * Static helpers around one Handler on the main looper. runOnUiThread(r) and its aliases run
 * inline on the main thread and queue otherwise. The delayed forms always queue through
 * postDelayed, and post and its aliases always queue. remove takes back only queued work, never
 * work that already ran inline.
 */
package com.peldavo.gids.baselibs.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the main (UI) thread. The run* forms run at once when already on the main
 * thread; post/execute forms always queue.
 */
public class ThreadUtils {
    /**
     * Bound to the main looper, whichever thread first loads the class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable r) {
        if (r == null) {
            return;
        }
        if (isMainThread()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * Queues even on the main thread. A delay of 0 still defers the task until the current message
     * finishes.
     */
    public static void runOnUiThread(Runnable r, long delayMillis) {
        if (r != null) {
            MAIN.postDelayed(r, delayMillis);
        }
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        runOnUiThread(r, delayMillis);
    }

    public static void runDelayed(Runnable r, long delayMillis) {
        runOnUiThread(r, delayMillis);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        runOnUiThread(r, delayMillis);
    }

    public static void run(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnMain(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnUi(Runnable r) {
        runOnUiThread(r);
    }

    public static void post(Runnable r) {
        if (r != null) {
            MAIN.post(r);
        }
    }

    public static void postToMain(Runnable r) {
        post(r);
    }

    public static void execute(Runnable r) {
        post(r);
    }

    /**
     * Queues on the main thread, as post does.
     */
    public static void runAsync(Runnable r) {
        post(r);
    }

    public static void remove(Runnable r) {
        if (r != null) {
            MAIN.removeCallbacks(r);
        }
    }
}
