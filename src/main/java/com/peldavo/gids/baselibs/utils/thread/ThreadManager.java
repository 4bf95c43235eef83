package com.peldavo.gids.baselibs.utils.thread;

/**
 * One entry point for threads: execute() runs work in the background, post/postDelayed run it on
 * the main thread (where views may be touched).
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable r) {
        BackgroundExecutor.getInstance().execute(r);
    }

    public void post(Runnable r) {
        ThreadUtils.runOnUiThread(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        ThreadUtils.runOnUiThread(r, delayMillis);
    }

    public void remove(Runnable r) {
        ThreadUtils.remove(r);
    }
}
