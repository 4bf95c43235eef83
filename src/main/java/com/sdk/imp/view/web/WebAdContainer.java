/*
 * Frame that creates one WebAdView when it is constructed and fills itself with it. Callers reach
 * that view through getWebView to load markup or to open a package url in place.
 */
package com.sdk.imp.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Frame holding the web view of a custom (download-app) banner.
 */
public class WebAdContainer extends FrameLayout {
    private final WebAdView webView;

    public WebAdContainer(Context context) {
        super(context);
        webView = new WebAdView(context);
        // Match-parent in both directions so the web view takes the frame's full size.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebAdView getWebView() {
        return webView;
    }

    /**
     * The banner's web view; a download-app banner can open its package url in place.
     */
    public static class WebAdView extends WebView {

        @SuppressLint("SetJavaScriptEnabled")
        public WebAdView(Context context) {
            super(context);
            getSettings().setJavaScriptEnabled(true);
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
        }

        public void loadHtml(String html) {
            // Loaded with no base url.
            loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }

        public void openPkgUrl(String pkgUrl) {
            // A null or empty url is ignored, so the current page stays.
            if (!TextUtils.isEmpty(pkgUrl)) {
                loadUrl(pkgUrl);
            }
        }
    }
}
