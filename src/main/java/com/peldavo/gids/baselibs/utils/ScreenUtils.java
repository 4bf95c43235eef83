package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size helpers.
 */
public class ScreenUtils {
    private static int statusBarHeight;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        Context ctx = context != null ? context : AppContext.getContext();
        return ctx.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getMetrics(Context context) {
        return getDisplayMetrics(context);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int dipToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getDisplayMetrics(context));
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        Context ctx = context != null ? context : AppContext.getContext();
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = ctx.getResources().getDimensionPixelSize(id);
        } else {
            statusBarHeight = dipToPx(ctx, 24);
        }
        return statusBarHeight;
    }
}
