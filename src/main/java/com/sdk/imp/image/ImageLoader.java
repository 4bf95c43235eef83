/*
 * Fetches a url into the disk cache on a background thread and reports the local file path on the
 * main thread. Both public entry points run the same fetch, and load only adapts its callback to
 * ImageLoadCallback. A non-empty cached file answers at once; otherwise, unless cacheOnly, the
 * body of an HTTP 200 response is copied to a ".tmp" file and only then renamed onto the cache
 * file. Each path through fetch posts one success or failure.
 */
package com.sdk.imp.image;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.api.InternalAdError;
import com.sdk.imp.IntentHelper;
import com.sdk.imp.cache.CacheLoader;
import com.sdk.utils.BackgroundExecutor;
import com.sdk.utils.ThreadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads ad material (images, videos) into the SDK's disk cache and hands back the local path.
 * cacheOnly: answer from the cache only, never download (used for video on mobile data).
 * Callbacks run on the main thread.
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        /**
         * cacheExisted is true when the file was already in the cache and false when it was just
         * downloaded.
         */
        void onSuccess(String url, String path, boolean cacheExisted);

        void onFailed(String url, InternalAdError error);
    }

    public interface Callback {
        void onLoaded(String url, String path, boolean cached);

        void onFailed(String url, InternalAdError error);
    }

    public static void load(final Context context, final String url, final boolean cacheOnly, final ImageLoadCallback callback) {
        // Maps onLoaded to onSuccess and passes onFailed through; a null callback makes both
        // no-ops.
        fetch(url, cacheOnly, new Callback() {
            @Override
            public void onLoaded(String u, String path, boolean cached) {
                if (callback != null) {
                    callback.onSuccess(u, path, cached);
                }
            }

            @Override
            public void onFailed(String u, InternalAdError error) {
                if (callback != null) {
                    callback.onFailed(u, error);
                }
            }
        });
    }

    public static void loadImage(Context context, String url, boolean cacheOnly, Callback callback) {
        fetch(url, cacheOnly, callback);
    }

    private static void fetch(final String url, final boolean cacheOnly, final Callback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty url fails with NO_MEDIA_URL_ERROR before the cache is touched.
                if (TextUtils.isEmpty(url)) {
                    fail(url, InternalAdError.NO_MEDIA_URL_ERROR, callback);
                    return;
                }
                final File file = CacheLoader.getCachedFile(url);
                // getCachedFile returns null when no cache directory can be found or created.
                if (file == null) {
                    fail(url, InternalAdError.UNKNOWN_ERROR.withMessage("no cache dir"), callback);
                    return;
                }
                // A zero-length file counts as missing, so it is downloaded again unless cacheOnly
                // is set.
                if (file.exists() && file.length() > 0) {
                    done(url, file.getAbsolutePath(), true, callback);
                    return;
                }
                // With cacheOnly a cache miss fails with NOT_WIFI_ERROR and opens no connection.
                if (cacheOnly) {
                    fail(url, InternalAdError.NOT_WIFI_ERROR, callback);
                    return;
                }
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                // The temporary file sits beside the cache file, so a half-written download never
                // matches the exists-and-non-empty check.
                File tmp = new File(file.getPath() + ".tmp");
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Only status 200 is accepted; any other code, such as 204 or a redirect that
                    // was not followed, fails with the message "http" plus the code.
                    if (conn.getResponseCode() != 200) {
                        fail(url, InternalAdError.UNKNOWN_ERROR.withMessage("http " + conn.getResponseCode()), callback);
                        return;
                    }
                    in = conn.getInputStream();
                    out = new FileOutputStream(tmp);
                    IntentHelper.copyStream(in, out);
                    // Closing before the rename flushes every byte into the temporary file;
                    // setting out to null keeps finally from closing it a second time.
                    out.close();
                    out = null;
                    if (!tmp.renameTo(file)) {
                        fail(url, InternalAdError.UNKNOWN_ERROR.withMessage("rename failed"), callback);
                        return;
                    }
                    done(url, file.getAbsolutePath(), false, callback);
                } catch (Exception e) {
                    // Any exception removes the partial temporary file so the next attempt starts
                    // fresh.
                    tmp.delete();
                    fail(url, InternalAdError.EXCEPTION_ERROR.withMessage(e.getMessage()), callback);
                } finally {
                    // The finally block also runs after the early returns, closing the streams and
                    // disconnecting in every case.
                    IntentHelper.closeQuietly(in);
                    IntentHelper.closeQuietly(out);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void done(final String url, final String path, final boolean cached, final Callback callback) {
        // Posting to the main thread makes the callback run there, not on the background thread
        // doing the download.
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded(url, path, cached);
                }
            }
        });
    }

    private static void fail(final String url, final InternalAdError error, final Callback callback) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(url, error);
                }
            }
        });
    }
}
