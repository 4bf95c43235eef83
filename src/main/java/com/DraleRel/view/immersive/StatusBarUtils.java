package com.DraleRel.view.immersive;

import android.content.Context;
import android.os.Build;

/**
 * Status bar facts for views drawn under a translucent status bar.
 */
public class StatusBarUtils {

    /** Translucent status bars exist from KitKat on. */
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** The system's status bar height in pixels, 0 when the platform does not say. */
    public static int queryStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
