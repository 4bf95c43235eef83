/*
 * Reports the combined size of the app's internal and external cache folders as a short K/MB/GB
 * string, and empties both folders. Sizes are summed by walking each folder recursively. Clearing
 * runs on its own thread and then posts the callback to the main looper, so the caller hears about
 * it only after both folders have been processed.
 */
package com.DraleRel.author.mine.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's caches (internal and external cache folders), for the settings
 * screen.
 */
public class CacheManager {

    public interface CacheClearedCallback {
        void onCleared();
    }

    /** Total size of the cache folders, formatted like "12.3MB". */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; folderSize
        // counts a null folder as 0.
        size += folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /** Deletes the cache folders' content on a worker thread, then calls back on the main thread. */
    public static void clearAllCache(final Context context, final CacheClearedCallback callback) {
        // The worker thread holds the application context rather than the caller's context.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteContent(app.getCacheDir());
                deleteContent(app.getExternalCacheDir());
                // Delete results are ignored, so the callback is posted even when some files could
                // not be removed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCleared();
                        }
                    }
                });
            }
        }, "cache-clear").start();
    }

    private static long folderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, which is then counted as empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }

    private static void deleteContent(File dir) {
        // A null or unlistable folder is skipped. Only a folder's contents are removed; the cache
        // folder itself stays.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children go first because File.delete fails on a directory that is not empty.
                deleteContent(f);
            }
            f.delete();
        }
    }

    /**
     * Units are powers of 1024 with one decimal, e.g. 500 bytes gives "0K", 1536 gives "1.5K" and
     * 1572864 gives "1.5MB".
     */
    static String formatSize(long bytes) {
        double kb = bytes / 1024d;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", gb);
    }
}
