/*
 * Wraps WebView with a script runner and two flags. Off the main thread, callJs posts itself to a
 * handler on the main looper and runs the script there. destroy marks the view dead and drops
 * every pending post before the WebView is torn down, so no queued script reaches the destroyed
 * view. pageLoaded is only stored and read back here.
 */
package com.DraleRel.webview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the app's web pages. callJs runs a script of the page (e.g.
 * "loginResult({...})") on the UI thread, from any thread; pageLoaded tells whether the page has
 * reported itself ready (JavascriptInterface.pageLoaded).
 */
public class WebViewWrapper extends WebView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pageLoaded;
    private boolean destroyed;

    public WebViewWrapper(Context context) {
        super(context);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void callJs(final String js) {
        if (js == null || js.length() == 0) {
            return;
        }
        // Off the main thread the call re-posts itself and returns; the posted run passes this
        // check and carries on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callJs(js);
                }
            });
            return;
        }
        // Direct calls made after destroy stop here.
        if (destroyed) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A null callback discards the script's result; before KitKat, a javascript: URL runs
            // the script instead.
            evaluateJavascript(js, null);
        } else {
            loadUrl("javascript:" + js);
        }
    }

    public void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    @Override
    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        super.destroy();
    }
}
