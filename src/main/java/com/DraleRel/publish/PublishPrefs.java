/*
 * Keeps publish settings in shared preferences through SharedPrefUtils: whether the publish guide
 * has been shown, and a cached publish class name. The guide methods accept a null context,
 * treating it as not shown and skipping the write; the class-name methods do not check for null.
 */
package com.DraleRel.publish;

import android.content.Context;

import com.DraleRel.utils.SharedPrefUtils;

public class PublishPrefs {
    public static boolean isGuideShown(Context context) {
        if (context == null) {
            return false;
        }
        return SharedPrefUtils.getInstance(context).getBooleanOrDefault("SHOW_PUBLISH_GUIDE", false);
    }

    public static void markGuideShown(Context context) {
        if (context == null) {
            return;
        }
        SharedPrefUtils.getInstance(context).putBoolean("SHOW_PUBLISH_GUIDE", true);
    }

    public static String getPublishClass(Context context) {
        return SharedPrefUtils.getInstance(context).getString("PUBLISH_CLASS_CACHE");
    }

    public static void setPublishClass(Context context, String className) {
        SharedPrefUtils.getInstance(context).putString("PUBLISH_CLASS_CACHE", className);
    }
}
