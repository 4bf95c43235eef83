// Stand-in for the ttvideodownloader SDK (com.ss.ttvideodownloader.TTVideoDownloader): downloads a
// task's file over HTTP(S) (main url, then the backup urls, with the configured retries) into its
// save path, keeps each task's DownloadInfo, and reports start, progress, completion or failure to
// the task's listener on the main thread.
package com.ss.ttvideodownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.ttvideodownloader.base.DownloaderException;
import com.ss.ttvideodownloader.task.BasicDownloadTask;
import com.ss.ttvideoengine.utils.Error;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TTVideoDownloader {

    public static final String ERROR_DOMAIN = "kTTVideoErrorDomainDownloader";

    private static final Map<Integer, DownloadInfo> infos = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService executor;
    private static volatile Context appContext;
    private static volatile boolean inited;

    /** Starts the downloader; the listener hears on the main thread when it is ready. */
    public static synchronized void init(Context context, final CacheLoadListener listener) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        inited = true;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadSuccess();
                }
            });
        }
    }

    public static boolean isInited() {
        return inited;
    }

    /**
     * Queues the task. A task without url, file name or save path, or a downloader not started,
     * is refused with a DownloaderException.
     */
    public static synchronized void addTask(final BasicDownloadTask task) throws DownloaderException {
        if (!inited || executor == null) {
            throw new DownloaderException(-1, "downloader not initialized");
        }
        if (task == null || !task.isValidTask()) {
            throw new DownloaderException(-2, "invalid download task");
        }
        final int id = task.getTaskID();
        DownloadInfo old = infos.get(id);
        if (old != null && (old.getStatus() == DownloadInfo.STATUS_DOWNLOADING
                || old.getStatus() == DownloadInfo.STATUS_WAITING)) {
            return;
        }
        final DownloadInfo info = new DownloadInfo(id, task.getMainURL(), task.getSavePath(), task.getFileName());
        infos.put(id, info);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTask(task, info);
            }
        });
    }

    public static DownloadInfo getDownloadInfo(int downloadId) {
        return infos.get(downloadId);
    }

    private static void runTask(final BasicDownloadTask task, final DownloadInfo info) {
        final DownloadListener listener = task.getListener();
        final int id = info.getId();
        info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStart(id);
            }
        });

        List<String> urls = new ArrayList<>();
        urls.add(task.getMainURL());
        List backups = task.getBackupURLs();
        if (backups != null) {
            for (Object o : backups) {
                if (o != null) urls.add(String.valueOf(o));
            }
        }
        String lastError = "";
        int lastCode = -3;
        int attempts = DownloadConfig.getRetryCount() + 1;
        for (String url : urls) {
            for (int i = 0; i < attempts; i++) {
                try {
                    fetch(url, info, listener);
                    info.setStatus(DownloadInfo.STATUS_SUCCESSED);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onComplete(id);
                        }
                    });
                    return;
                } catch (HttpStatusException e) {
                    lastCode = e.status;
                    lastError = e.getMessage();
                } catch (Exception e) {
                    lastCode = -3;
                    lastError = String.valueOf(e.getMessage());
                }
            }
        }
        info.setStatus(DownloadInfo.STATUS_FAILED);
        final Error error = new Error(ERROR_DOMAIN, lastCode, lastError);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailed(id, error);
            }
        });
    }

    private static void fetch(String url, final DownloadInfo info, final DownloadListener listener) throws Exception {
        File dir = new File(info.getSavePath());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new Exception("can't create " + dir);
        }
        File target = new File(dir, info.getName());
        File part = new File(dir, info.getName() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int status = conn.getResponseCode();
            if (status >= 400) {
                throw new HttpStatusException(status);
            }
            long total = conn.getContentLength();
            info.setTotalBytes(total);
            info.setCurBytes(0);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            int lastPercent = -1;
            try {
                byte[] buf = new byte[16 * 1024];
                int n;
                long done = 0;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    info.setCurBytes(done);
                    if (total > 0) {
                        final int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onProgress(info.getId(), percent);
                                }
                            });
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new Exception("can't move download to " + target);
            }
            if (lastPercent != 100) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onProgress(info.getId(), 100);
                    }
                });
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void post(Runnable r) {
        mainHandler.post(r);
    }

    private static class HttpStatusException extends Exception {
        final int status;

        HttpStatusException(int status) {
            super("http status " + status);
            this.status = status;
        }
    }
}
