/*
 * Wraps the system ClipboardManager. copy places a plain-text clip and reports success through its
 * return value and an optional listener. getClipboardText reads the first item of the current clip
 * back as a string. Both get the manager from one helper that falls back to the app-wide context,
 * so either may be called with a null Context.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text to and reads text from the system clipboard.
 */
public class ClipboardUtils {

    public interface OnCopyListener {
        void onSuccess();
    }

    /**
     * Returns null when neither the given context nor AppContext yields a context; callers treat
     * that as failure.
     */
    private static ClipboardManager manager(Context context) {
        Context ctx = context != null ? context : AppContext.getContext();
        return ctx == null ? null : (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Puts the text on the clipboard; the listener (may be null) hears of success. */
    public static boolean copy(Context context, String text, OnCopyListener listener) {
        ClipboardManager cm = manager(context);
        if (cm == null || text == null) {
            return false;
        }
        // Any exception from the system service is logged and turned into false, so the listener
        // runs only after a clip was really set.
        try {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        } catch (RuntimeException e) {
            LogUtils.e("ClipboardUtils", "copy failed: " + e);
            return false;
        }
        if (listener != null) {
            listener.onSuccess();
        }
        return true;
    }

    public static boolean copyText(Context context, String text, OnCopyListener listener) {
        return copy(context, text, listener);
    }

    /** The clipboard's first item as text, or null. */
    public static String getClipboardText(Context context) {
        ClipboardManager cm = manager(context);
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context != null ? context : AppContext.getContext());
        return text == null ? null : text.toString();
    }
}
