package com.peldavo.gids.baselibs.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Height of the display cut-out (notch) at the top of the screen.
 */
public class NotchUtils {

    /** The top cut-out height of the activity's window now (0 without a cut-out or before attach). */
    public static int getCutoutHeight(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        View decor = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
        return getInsetsCutoutHeight(insets);
    }

    public static int getInsetsCutoutHeight(WindowInsets insets) {
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
