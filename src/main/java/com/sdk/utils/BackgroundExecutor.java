package com.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Worker threads of the ad SDK (requests, parsing, file cache).
 */
public class BackgroundExecutor {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ad-sdk-bg");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        if (task != null) {
            POOL.execute(task);
        }
    }

    public static Future<?> submit(Runnable task) {
        return task == null ? null : POOL.submit(task);
    }

    /** Fire-and-forget on a fresh thread, for one-off setup work. */
    public static void submitAsync(Runnable task) {
        if (task != null) {
            Thread t = new Thread(task, "ad-sdk-async");
            t.setDaemon(true);
            t.start();
        }
    }
}
