package com.peldavo.gids.baselibs.utils;

import android.view.WindowInsets;

/**
 * Reads window insets.
 */
public class InsetsUtils {

    /** The top system-window inset (status bar / cut-out) in pixels; 0 without insets. */
    public static int getTopInset(WindowInsets insets) {
        return insets == null ? 0 : insets.getSystemWindowInsetTop();
    }

    public static int getBottomInset(WindowInsets insets) {
        return insets == null ? 0 : insets.getSystemWindowInsetBottom();
    }
}
