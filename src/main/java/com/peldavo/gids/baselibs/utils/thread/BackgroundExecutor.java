/*
 * Lazily creates one shared instance. It owns a fixed pool of four daemon threads for execute and
 * submit, and one started HandlerThread whose Handler serves post, postDelayed, executeDelayed and
 * remove. Only handler work can be taken back through remove; pool work is reachable only through
 * the Future that submit returns. Null runnables are ignored, and submit returns null for them.
 */
package com.peldavo.gids.baselibs.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work off the main thread: execute/submit on a small pool, the post and delayed forms on
 * one background looper thread (so they can be removed again).
 */
public class BackgroundExecutor implements java.util.concurrent.Executor {
    private static volatile BackgroundExecutor sInstance;
    /**
     * Daemon threads do not keep the process alive. All four threads share one name.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "bg-executor");
        t.setDaemon(true);
        return t;
    });
    private final Handler handler;

    private BackgroundExecutor() {
        // Started before getLooper is called, so the Handler binds to a running looper.
        HandlerThread thread = new HandlerThread("bg-delayed");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static BackgroundExecutor getInstance() {
        // Double-checked locking. The volatile field makes other threads see a fully built
        // instance.
        if (sInstance == null) {
            synchronized (BackgroundExecutor.class) {
                if (sInstance == null) {
                    sInstance = new BackgroundExecutor();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable r) {
        if (r != null) {
            pool.execute(r);
        }
    }

    public Future<?> submit(Runnable r) {
        return r == null ? null : pool.submit(r);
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

    public void executeDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public void remove(Runnable r) {
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }
}
