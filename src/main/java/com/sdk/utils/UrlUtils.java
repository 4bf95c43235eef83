package com.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import org.json.JSONObject;

/**
 * Url and ad-extension checks of the ad SDK. An ad's extension is a JSON object; "html" = 1
 * marks an html ad, "video" = 1 one that needs a video view.
 */
public class UrlUtils {

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject parse(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        try {
            return new JSONObject(extension);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isHtmlExtension(String extension) {
        JSONObject obj = parse(extension);
        return obj != null && obj.optInt("html", 0) == 1;
    }

    /** A video ad needs a video view; everything else is allowed. */
    public static boolean isExtensionAllowed(String extension, boolean hasVideoView) {
        JSONObject obj = parse(extension);
        if (obj != null && obj.optInt("video", 0) == 1) {
            return hasVideoView;
        }
        return true;
    }
}
