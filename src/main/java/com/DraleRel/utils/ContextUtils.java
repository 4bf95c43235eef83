package com.DraleRel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Small helpers around contexts and resources used by views.
 */
public class ContextUtils {

    /** the activity a context belongs to, or null */
    public static Activity getActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** true when the context is gone or its activity is finishing or destroyed */
    public static boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        if (activity == null) {
            return false;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackgroundResource(View view, Resources resources, int resId) {
        if (view != null) {
            view.setBackground(resId == 0 ? null : resources.getDrawable(resId, view.getContext().getTheme()));
        }
    }

    public static int getColor(Resources resources, int colorRes) {
        return resources.getColor(colorRes, null);
    }
}
