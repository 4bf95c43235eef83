package com.DraleRel.supplier.player;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Helpers of the player engines.
 */
public class PlayerUtils {

    /** a file on the device: file:// or a plain path */
    public static boolean isLocalUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || "file".equalsIgnoreCase(scheme);
    }
}
