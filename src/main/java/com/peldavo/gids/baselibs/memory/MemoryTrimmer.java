package com.peldavo.gids.baselibs.memory;

import android.content.ComponentCallbacks2;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * Starts the image pipeline (Fresco) and frees its memory caches when the system (or the app's own memory monitor) asks for
 * memory: from TRIM_MEMORY_RUNNING_LOW (10) on, and on low memory.
 */
public class MemoryTrimmer {

    private static final String TAG = "MemoryTrimmer";

    private static Context appContext;
    private static String description = "";

    public static void init(Context application, Object owner, int versionCode, String channel, String appName) {
        appContext = application == null ? null : application.getApplicationContext();
        description = appName + " " + versionCode + " (" + channel + ")";
        LogUtils.d(TAG, "init " + description);
        // The image pipeline whose caches this trims starts here, before any view shows an image.
        if (appContext != null && !Fresco.hasBeenInitialized()) {
            Fresco.initialize(appContext);
        }
    }

    public static void onTrimMemory(int level) {
        trimMemory(level);
    }

    public static void onLowMemory() {
        trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }

    public static void trimMemory(int level) {
        LogUtils.d(TAG, "trim level " + level + " " + description);
        if (level < ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            return;
        }
        try {
            if (Fresco.hasBeenInitialized()) {
                Fresco.getImagePipeline().clearMemoryCaches();
            }
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "trim failed: " + e);
        }
    }
}
