/*
 * Downloads a URL to a file path on the shared BackgroundExecutor through one shared instance.
 * download registers the path in a synchronized set, so concurrent requests for the same path
 * collapse into one. fetch then streams the HTTP body into a ".tmp" sibling, reports percent
 * progress, and replaces the target by renaming. The listener's end call comes from the worker
 * thread, and the path is released from the set whatever the outcome.
 */
package com.peldavo.gids.baselibs.utils;

import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a URL to a file on a background thread. The file is written next to its target as
 * "*.tmp" and renamed when complete; the listener is called on the download thread.
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";

    /**
     * Hears a download. Listeners name the end steps onSuccess/onFailure or
     * onDownloadSuccess/onDownloadFailed: each is a default, override the names you use.
     */
    public interface DownloadListener {
        default void onProgress(int progress) {
        }

        /**
         * Each end step defaults to its other name, so a listener that overrides only
         * onDownloadSuccess or only onSuccess still hears success; the same holds for the failure
         * pair.
         */
        default void onSuccess(File file) {
            onDownloadSuccess(file);
        }

        default void onFailure(Exception e) {
            onDownloadFailed(e);
        }

        default void onDownloadSuccess(File file) {
        }

        default void onDownloadFailed(Exception e) {
        }
    }

    public interface Callback extends DownloadListener {
    }

    private static final FileDownloader INSTANCE = new FileDownloader();

    /**
     * Paths currently being downloaded; guarded by synchronizing on the set itself.
     */
    private final Set<String> running = new HashSet<>();

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /** Starts the download of url into path; a second request for a path already being fetched is dropped. */
    public void download(final String url, final String path, final DownloadListener listener) {
        if (url == null || path == null) {
            if (listener != null) {
                listener.onFailure(new IOException("no url or path"));
            }
            return;
        }
        synchronized (running) {
            // A path already in the set is dropped silently: its listener gets neither success nor
            // failure.
            if (!running.add(path)) {
                return;
            }
        }
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                File file = fetch(url, new File(path), listener);
                if (listener != null) {
                    listener.onSuccess(file);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "download " + url + " failed: " + e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            } finally {
                // Removing the path in finally lets the same path be requested again after any
                // outcome.
                synchronized (running) {
                    running.remove(path);
                }
            }
        });
    }

    private File fetch(String url, File target, DownloadListener listener) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            // Any non-2xx status, for example 404, ends the download with an IOException before a
            // byte is written.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0 && listener != null) {
                    // Progress is computed only when the server gave a length; an unknown length
                    // (-1) gives no progress calls. With a total of 1,000,000 bytes and 8,192
                    // read, 8192*100/1000000 is 0. A call is made only when this integer percent
                    // changes.
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress);
                    }
                }
            }
            out.flush();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            conn.disconnect();
        }
        // The old target is removed before the rename, since renameTo may refuse to replace an
        // existing file.
        if (target.exists()) {
            target.delete();
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot move " + tmp + " to " + target);
        }
        return target;
    }
}
