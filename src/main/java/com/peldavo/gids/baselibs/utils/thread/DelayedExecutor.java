/*
 * Keeps one lazily created instance whose Handler is bound to the main looper, so all queued work
 * runs on the main thread. execute runs the task inline when it is called on the main thread and
 * queues it otherwise, while post always queues. remove and removeCallbacks do the same thing.
 */
package com.peldavo.gids.baselibs.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Queues work on the main thread, now or after a delay; queued work can be taken back.
 */
public class DelayedExecutor {
    private static volatile DelayedExecutor sInstance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DelayedExecutor getInstance() {
        if (sInstance == null) {
            synchronized (DelayedExecutor.class) {
                if (sInstance == null) {
                    sInstance = new DelayedExecutor();
                }
            }
        }
        return sInstance;
    }

    /**
     * This is the same handler that post and remove use, so a task posted on it directly can also
     * be removed here.
     */
    public Handler getHandler() {
        return handler;
    }

    public void execute(Runnable r) {
        if (r == null) {
            return;
        }
        // On the main thread the task finishes before execute returns, and remove can no longer
        // take it back.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public void post(Runnable r) {
        if (r != null) {
            handler.post(r);
        }
    }

    public void postDelayed(Runnable r, long delayMillis) {
        if (r != null) {
            handler.postDelayed(r, delayMillis);
        }
    }

    public void remove(Runnable r) {
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }

    public void removeCallbacks(Runnable r) {
        remove(r);
    }
}
