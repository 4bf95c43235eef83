/*
 * Routes log calls to Logcat and joins all message arguments into one line. init reads the app's
 * debuggable flag into shared static state, which gates the debug and info levels. The warn and
 * error levels always write. The aliases all delegate to d, i or e.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logcat wrapper: debug output only while the app is debuggable.
 */
public class LogUtils {
    /**
     * Stays true until init is called with a non-null context, so debug output appears before
     * that.
     */
    private static boolean sDebug = true;

    public static void init(Context context) {
        if (context != null) {
            sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }

    /**
     * Joins arguments with single spaces, e.g. ("id", 5) gives "id 5", and a null array gives an
     * empty string. A Throwable is printed inline, and the stack trace of the last one is appended
     * after a newline.
     */
    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        Throwable tr = null;
        if (msgs != null) {
            for (Object m : msgs) {
                if (m instanceof Throwable) {
                    tr = (Throwable) m;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(m);
            }
        }
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        return sb.toString();
    }

    public static void d(String tag, Object... msgs) {
        if (sDebug) {
            Log.d(tag, join(msgs));
        }
    }

    public static void debug(String tag, Object... msgs) {
        d(tag, msgs);
    }

    public static void log(String tag, Object... msgs) {
        d(tag, msgs);
    }

    public static void print(String tag, Object... msgs) {
        d(tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        if (sDebug) {
            Log.i(tag, join(msgs));
        }
    }

    public static void info(String tag, Object... msgs) {
        i(tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        Log.w(tag, join(msgs));
    }

    public static void e(String tag, Object... msgs) {
        Log.e(tag, join(msgs));
    }

    public static void error(String tag, Object... msgs) {
        e(tag, msgs);
    }
}
