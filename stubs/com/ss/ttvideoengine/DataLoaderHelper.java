// Stand-in for the ttvideoengine SDK (com.ss.ttvideoengine.DataLoaderHelper): the engine's media
// cache. It fetches media over HTTP(S) into the cache folder (a whole file, or its first bytes for
// a preload task), keyed by the caller's cache key, and reports progress to the listener.
package com.ss.ttvideoengine;

import android.text.TextUtils;

import com.ss.ttvideoengine.utils.Error;
import com.ss.ttvideoengine.utils.TTHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DataLoaderHelper {

    /** Progress of one cache task. */
    public static class DataLoaderTaskProgressInfo {
        public String mKey;
        public String mVideoId;
        public String mLocalFilePath;
        /** bytes cached from the start of the media */
        public long mCacheSizeFromZero;
        /** full size of the media, -1 while unknown */
        public long mMediaSize = -1;
    }

    private static final DataLoaderHelper INSTANCE = new DataLoaderHelper();

    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<>();
    private final Map<String, Long> mediaSizes = new ConcurrentHashMap<>();
    private ExecutorService executor;
    private volatile String cacheDir;
    private volatile long maxCacheBytes = 100L * 1024 * 1024;
    private volatile DataLoaderListener listener;
    private volatile boolean running;

    public static DataLoaderHelper getDataLoader() {
        return INSTANCE;
    }

    public void setCacheDir(String dir) {
        this.cacheDir = dir;
    }

    public void setMaxCacheSizeMb(int mb) {
        if (mb > 0) {
            this.maxCacheBytes = mb * 1024L * 1024L;
        }
    }

    public void setListener(DataLoaderListener listener) {
        this.listener = listener;
    }

    public synchronized void start() throws Exception {
        if (running) {
            return;
        }
        if (TextUtils.isEmpty(cacheDir)) {
            throw new IllegalStateException("data loader cache dir not set");
        }
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("can't create cache dir " + cacheDir);
        }
        executor = Executors.newFixedThreadPool(2);
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    public File getCacheFile(String key) {
        if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(key)) {
            return null;
        }
        return new File(cacheDir, TTHelper.computeMD5(key) + ".mdl");
    }

    public long getCacheFileSize(String key) {
        File f = getCacheFile(key);
        return f != null && f.exists() ? f.length() : 0;
    }

    /**
     * Caches the first preloadSize bytes of url under key (the whole media when preloadSize <= 0).
     * A key already cached that far, or already being fetched, starts nothing.
     */
    public void addTask(final String key, final String videoId, final String url, final long preloadSize) {
        if (!running || TextUtils.isEmpty(key) || TextUtils.isEmpty(url) || tasks.containsKey(key)) {
            return;
        }
        final File file = getCacheFile(key);
        if (file == null) {
            return;
        }
        long have = file.exists() ? file.length() : 0;
        Long total = mediaSizes.get(key);
        if (total != null && have >= total) {
            return;
        }
        if (preloadSize > 0 && have >= preloadSize) {
            return;
        }
        tasks.put(key, executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(key, videoId, url, preloadSize, file);
                } finally {
                    tasks.remove(key);
                }
            }
        }));
    }

    public void cancelTask(String key) {
        Future<?> f = key == null ? null : tasks.remove(key);
        if (f != null) {
            f.cancel(true);
        }
    }

    public void cancelAll() {
        for (String key : tasks.keySet()) {
            cancelTask(key);
        }
    }

    private void fetch(String key, String videoId, String url, long preloadSize, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (preloadSize > 0) {
                conn.setRequestProperty("Range", "bytes=0-" + (preloadSize - 1));
            }
            int status = conn.getResponseCode();
            if (status >= 400) {
                reportError(key, status, "http status " + status);
                return;
            }
            long mediaSize = -1;
            String range = conn.getHeaderField("Content-Range");
            if (status == 206 && range != null && range.lastIndexOf('/') >= 0) {
                try {
                    mediaSize = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                } catch (NumberFormatException ignored) {
                }
            } else {
                mediaSize = conn.getContentLength();
            }
            if (mediaSize > 0) {
                mediaSizes.put(key, mediaSize);
            }
            trimCache();
            long written = 0;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    written += n;
                    if (preloadSize > 0 && written >= preloadSize) {
                        break;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (mediaSize <= 0 && preloadSize <= 0) {
                mediaSize = written;
                mediaSizes.put(key, mediaSize);
            }
            DataLoaderListener l = listener;
            if (l != null) {
                DataLoaderTaskProgressInfo info = new DataLoaderTaskProgressInfo();
                info.mKey = key;
                info.mVideoId = videoId;
                info.mLocalFilePath = file.getAbsolutePath();
                info.mCacheSizeFromZero = written;
                info.mMediaSize = mediaSize;
                l.onTaskProgress(info);
            }
        } catch (Exception e) {
            reportError(key, -1, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void reportError(String key, int code, String msg) {
        DataLoaderListener l = listener;
        if (l != null) {
            l.dataLoaderError(key, 1, new Error("kTTVideoErrorDomainDataLoader", code, msg));
        }
    }

    /** Deletes the oldest cache files while the folder is over the size limit. */
    private void trimCache() {
        File dir = cacheDir == null ? null : new File(cacheDir);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxCacheBytes) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }
}
