// Stand-in for the ttvideodownloader SDK (com.ss.ttvideodownloader.DownloadConfig): the
// downloader's global settings.
package com.ss.ttvideodownloader;

public class DownloadConfig {
    private static volatile int retryCount = 0;
    private static volatile boolean resumeOnStart = false;
    private static volatile String defaultSavePath;
    private static volatile boolean debug;

    /** how many times a failed download is tried again */
    public static void setRetryCount(int count) {
        retryCount = Math.max(0, count);
    }

    public static int getRetryCount() {
        return retryCount;
    }

    /** whether unfinished downloads restart when the downloader starts */
    public static void setResumeOnStart(boolean resume) {
        resumeOnStart = resume;
    }

    public static boolean isResumeOnStart() {
        return resumeOnStart;
    }

    public static void setDefaultSavePath(String path) {
        defaultSavePath = path;
    }

    public static String getDefaultSavePath() {
        return defaultSavePath;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }
}
