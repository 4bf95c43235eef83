package com.peldavo.gids.baselibs.utils.thread;

/**
 * Runs UI tasks in order on the main thread, after the current one (list inserts, view creation).
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        ThreadUtils.post(task);
    }
}
