/*
 * open() packs the url and title into an intent, and onCreate builds a web view, sets the title
 * and loads the url. Navigation to http and https stays in the view. Any other scheme is handed to
 * the system through IntentHelper.viewIntent, and the page then closes. Back steps through the web
 * history before leaving, and the view is destroyed with the activity.
 */
package com.sdk.imp.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.imp.IntentHelper;

/**
 * Full-screen page in which an ad's landing url opens. Links to app stores (market:, intent:) are
 * handed to the system.
 */
public class MarketAppWebActivity extends Activity {
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";

    private WebView webView;

    public static void open(Context context, String url, String title) {
        // A null context or an empty url does nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Android requires a new task when an activity is started from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    // Returning false lets the web view load the page itself.
                    return false;
                }
                try {
                    startActivity(IntentHelper.viewIntent(uri));
                    // finish runs only if the start succeeded. If starting throws, for example
                    // because no app handles the uri, the exception is swallowed and the page
                    // stays open.
                    finish();
                } catch (Exception ignored) {
                }
                // The view never loads a non-http(s) url itself, even when handing it to the
                // system failed.
                return true;
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy so the view's resources go with the activity.
            webView.destroy();
        }
        super.onDestroy();
    }
}
