/*
 * Converts dp to pixels using the display density, and reads the screen size in pixels from the
 * context's display metrics.
 */
package com.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DpUtils {

    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dp2px(int dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
