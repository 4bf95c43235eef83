/*
 * Unwraps ContextWrapper layers until it finds an Activity, then returns that Activity's requested
 * orientation. When no orientation is requested or no Activity is found, it falls back to the
 * current configuration: landscape if that is landscape, else portrait.
 */
package com.DraleRel.supplier.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * The screen orientation of the activity a view lives in.
 */
public class ScreenOrientationUtils {

    public static int getScreenOrientation(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            int requested = ((Activity) c).getRequestedOrientation();
            if (requested != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                return requested;
            }
        }
        // A null context reaches this point and gives portrait. So does a square or undefined
        // configuration, since only landscape is checked.
        if (context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
