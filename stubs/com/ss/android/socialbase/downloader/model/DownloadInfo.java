// Stand-in for the socialbase downloader (com.ss.android.socialbase.downloader.model.DownloadInfo):
// the state of one download task.
package com.ss.android.socialbase.downloader.model;

import java.io.File;

public class DownloadInfo {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_SUCCESSED = 3;
    public static final int STATUS_FAILED = 4;

    private final int id;
    private final String url;
    private final String savePath;
    private final String name;
    private volatile int status = STATUS_WAITING;
    private volatile long curBytes;
    private volatile long totalBytes = -1;

    public DownloadInfo(int id, String url, String savePath, String name) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getName() {
        return name;
    }

    /** Full path of the downloaded file. */
    public String getTargetFilePath() {
        return new File(savePath, name).getAbsolutePath();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
