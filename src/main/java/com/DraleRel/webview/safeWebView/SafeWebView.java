package com.DraleRel.webview.safeWebView;

import android.content.Context;
import android.webkit.CookieManager;

import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * Guarded access to the WebView cookie store: the system WebView may be missing or still being
 * updated, and then CookieManager throws. Such a failure only skips the cookie update.
 */
public class SafeWebView {
    private static final String TAG = "SafeWebView";

    public interface CookieCallback {
        void apply(CookieManager cookieManager);
    }

    public static void setCookies(Context context, CookieCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            callback.apply(cookieManager);
            cookieManager.flush();
        } catch (Throwable e) {
            LogUtils.e(TAG, "setCookies failed: " + e.getMessage());
        }
    }
}
