/*
 * Finds the Activity behind a context to tell whether UI work on it can still go ahead. It also
 * offers a connectivity check and resource lookups that pass no theme. The many isXxx methods
 * forward to isContextInvalid or isActivityFinishing, so a change to either of those two changes
 * all of them.
 */
package com.peldavo.gids.baselibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * Checks whether a context (or the activity behind it) can still be used for UI work.
 */
public class AndroidUtilsCompat {

    private static Activity findActivity(Context context) {
        Context c = context;
        // Walks down the ContextWrapper chain, for example a ContextThemeWrapper around an
        // Activity, until it reaches an Activity.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops there.
            if (base == c) {
                break;
            }
            c = base;
        }
        // Application and service contexts have no Activity and return null here.
        return null;
    }

    /** True when the context is null or belongs to an activity that is finishing or destroyed. */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        // A context with no Activity counts as valid. The application context gives false here,
        // and only null or a finishing or destroyed Activity gives true.
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isContextValid(Context context) {
        return !isContextInvalid(context);
    }

    public static boolean isInvalid(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isInvalidContext(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isContextDestroyed(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isDestroyed(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isActivityDestroyed(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isActivityInvalid(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isFinishingOrDestroyed(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isActivityFinishing(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        // Unlike isContextInvalid, this checks isFinishing alone. An Activity that is destroyed
        // but not flagged as finishing reads as false.
        return activity != null && activity.isFinishing();
    }

    public static boolean isFinishing(Context context) {
        return isActivityFinishing(context);
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context falls back to the application context, and the result is false only when
        // neither is available.
        Context ctx = context != null ? context : AppContext.getContext();
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Drawable getDrawable(Resources resources, int resId) {
        // The null theme means theme attributes inside the drawable are not resolved.
        return resources.getDrawable(resId, null);
    }

    public static int getColor(Resources resources, int resId) {
        return resources.getColor(resId, null);
    }

    public static void setBackground(View view, Resources resources, int resId) {
        if (view != null) {
            view.setBackground(getDrawable(resources, resId));
        }
    }
}
