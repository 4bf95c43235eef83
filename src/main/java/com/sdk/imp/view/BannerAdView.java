/*
 * Web view for banner markup, with JavaScript on and scroll bars hidden; loadHtml hands the markup
 * to the view as utf-8 text/html with no base url.
 */
package com.sdk.imp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * The web view a default banner shows its markup in.
 */
public class BannerAdView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BannerAdView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
