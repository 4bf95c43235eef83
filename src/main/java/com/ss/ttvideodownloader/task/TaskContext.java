/*
 * Holds the mutable state for running one task: the task itself, its type copied at construction,
 * a fetcher, a retry count, the backup URL index and a state value. The fields are public, so the
 * setters and direct writes act alike.
 */
package com.ss.ttvideodownloader.task;

import com.ss.ttvideoengine.fetcher.VideoInfoFetcher;

public class TaskContext {
    public VideoInfoFetcher fetcher;
    public int retryCount = 0;
    public int backupIndex = 0;
    public BasicDownloadTask task;
    public int taskType = 0;
    public int state = 0;

    public TaskContext(BasicDownloadTask task) {
        this.task = task;
        this.taskType = task.getTaskType();
    }

    public void setRetryCount(int retry) {
        this.retryCount = retry;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setBackupIndex(int index) {
        this.backupIndex = index;
    }

    public int getBackupIndex() {
        return this.backupIndex;
    }
}
