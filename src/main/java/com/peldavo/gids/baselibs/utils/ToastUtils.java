/*
 * Shows toasts from any thread. Every overload funnels into show(Context, CharSequence, int),
 * which resolves a context, normalizes the length and shows the toast on the main thread. When
 * called from another thread, it posts through a private handler. The resource-id overloads first
 * resolve the string with the given or application context.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread. The int "type" of the three-argument forms is the toast length
 * (0 short, 1 long).
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * A null context falls back to AppContext, and if that is also null nothing is shown. The
     * string lookup runs on the calling thread.
     */
    public static void show(Context context, int resId, int type) {
        Context ctx = context != null ? context : AppContext.getContext();
        if (ctx == null) {
            return;
        }
        show(ctx, ctx.getString(resId), type);
    }

    /**
     * The toast is built with the application context of the passed context, not the context
     * itself. Null or empty text shows nothing.
     */
    public static void show(Context context, CharSequence text, int type) {
        final Context ctx = context != null ? context.getApplicationContext() : AppContext.getContext();
        if (ctx == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Any type other than LENGTH_LONG (1) becomes short, e.g. 0 or 5.
        final int duration = type == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Runnable r = () -> Toast.makeText(ctx, text, duration).show();
        // On the main thread the toast is shown at once. Otherwise it is queued and shown after
        // this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MainThreadPoster.post(r);
        }
    }

    public static void showWithType(Context context, CharSequence text, int type) {
        show(context, text, type);
    }

    /**
     * Each method below is an alias for a short or long show call.
     */
    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void makeToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void makeToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showAlert(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    /** Main-thread poster local to this class, so toasts don't depend on the thread package. */
    private static final class MainThreadPoster {
        /**
         * Created when the nested class is first used, i.e. on the first post from a background
         * thread. It is bound to the main looper, so it can be created from any thread.
         */
        private static final android.os.Handler HANDLER = new android.os.Handler(Looper.getMainLooper());

        static void post(Runnable r) {
            HANDLER.post(r);
        }
    }
}
