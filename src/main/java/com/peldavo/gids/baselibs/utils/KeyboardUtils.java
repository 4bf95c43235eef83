/*
 * Forwards keyboard show and hide calls to DisplayUtils, which uses the app-wide input method
 * service.
 */
package com.peldavo.gids.baselibs.utils;

import android.view.View;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

    public static void hideSoftInputFromView(View view) {
        DisplayUtils.hideSoftInput(view);
    }

    public static void showSoftInput(View view) {
        DisplayUtils.showSoftInput(view);
    }
}
