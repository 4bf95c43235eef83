package com.sdk.imp.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.imp.internal.EventTracker;
import com.sdk.utils.ThreadHelper;
import com.sdk.utils.UrlUtils;

/**
 * Follows the redirects of an HTML page (meta refresh, script location changes) in an off-screen
 * web view and reports where it ends: code 0 with the first real url the page navigates to
 * (http(s) or market), or code 6 with the last url seen when the page stays put, or code 5 on a
 * load error. Reports once, on the main thread.
 */
public class WebViewLoader {
    /** How long a page may take to navigate away before it counts as final. */
    private static final long TIMEOUT_MILLIS = 10 * 1000L;

    public interface LoadCompleteListener {
        void onLoadComplete(EventTracker event);
    }

    private final Context context;
    private LoadCompleteListener listener;
    private WebView webView;
    private String lastUrl;
    private boolean done;

    public WebViewLoader(Context context) {
        this.context = context;
    }

    public void setListener(LoadCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the markup with the given base url, mime type and encoding (empty ones fall back to
     * text/html and utf-8).
     */
    public void load(final String html, final String baseUrl, final String mimeType, final String encoding) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                webView = new WebView(context);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        lastUrl = url;
                        if (UrlUtils.isValidUrl(url) || (url != null && url.startsWith("market://"))) {
                            finish(0, url);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        finish(5, failingUrl);
                    }
                });
                webView.loadDataWithBaseURL(TextUtils.isEmpty(baseUrl) ? null : baseUrl, html,
                        TextUtils.isEmpty(mimeType) ? "text/html" : mimeType,
                        TextUtils.isEmpty(encoding) ? "utf-8" : encoding, null);
                ThreadHelper.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish(6, lastUrl);
                    }
                }, TIMEOUT_MILLIS);
            }
        });
    }

    private void finish(int code, String url) {
        if (done) {
            return;
        }
        done = true;
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        if (listener != null) {
            listener.onLoadComplete(new EventTracker(code, url));
        }
    }
}
