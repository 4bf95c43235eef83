package com.sdk.imp.cache;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.api.AdSdk;
import com.sdk.imp.IntentHelper;
import com.sdk.utils.BackgroundExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;

/**
 * Disk cache of the ad SDK under the app's cache dir ("ad_sdk_cache"): parsed ad models by key and
 * downloaded material by url (file name = md5 of the key or url). cacheEnabled turns true once the
 * directory exists (prefetch).
 */
public class CacheLoader {
    public static volatile boolean cacheEnabled = false;
    private static volatile File cacheDir;

    public interface StreamCallback {
        /** is is null when nothing is cached under key; it is closed after the call. */
        void onLoaded(String key, InputStream is);
    }

    public interface StatusCallback {
        /** status 1 = saved, 0 = failed. */
        void onStatus(String key, int status);
    }

    /** Creates the cache directory; run off the main thread. */
    public static void prefetch(Context context) {
        getDir(context);
    }

    static File getDir(Context context) {
        if (cacheDir == null) {
            Context ctx = context != null ? context : AdSdk.getAppContext();
            if (ctx == null) {
                return null;
            }
            File dir = new File(ctx.getCacheDir(), "ad_sdk_cache");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            cacheDir = dir;
            cacheEnabled = true;
        }
        return cacheDir;
    }

    /** Where the file for this key or url lives (it may not exist yet); null without a cache dir. */
    public static File getCachedFile(String keyOrUrl) {
        File dir = getDir(null);
        if (dir == null || TextUtils.isEmpty(keyOrUrl)) {
            return null;
        }
        return new File(dir, IntentHelper.md5(keyOrUrl));
    }

    public static void load(final String key, final StreamCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File f = getCachedFile(key);
                InputStream in = null;
                try {
                    if (f != null && f.exists()) {
                        in = new FileInputStream(f);
                    }
                    if (callback != null) {
                        callback.onLoaded(key, in);
                    }
                } catch (Exception e) {
                    if (callback != null && in == null) {
                        callback.onLoaded(key, null);
                    }
                } finally {
                    IntentHelper.closeQuietly(in);
                }
            }
        });
    }

    public static void save(final String key, final Object model, final StatusCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                File f = getCachedFile(key);
                if (f != null && model != null) {
                    ObjectOutputStream out = null;
                    try {
                        out = new ObjectOutputStream(new FileOutputStream(f));
                        out.writeObject(model);
                        status = 1;
                    } catch (Exception e) {
                        f.delete();
                    } finally {
                        IntentHelper.closeQuietly(out);
                    }
                }
                if (callback != null) {
                    callback.onStatus(key, status);
                }
            }
        });
    }

    public static void remove(String key) {
        File f = getCachedFile(key);
        if (f != null && f.exists()) {
            f.delete();
        }
    }
}
