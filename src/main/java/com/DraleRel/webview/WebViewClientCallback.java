/*
 * Contract for WebViewClient-style hooks: deciding whether to override URL loading, the page-start
 * notice, resource interception by URL or by request, and load errors with their code, description
 * and failing URL.
 */
package com.DraleRel.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebViewClientCallback {

    boolean shouldOverrideUrlLoading(final WebView webView, final String url);

    void onPageStarted(WebView webView, String url);

    WebResourceResponse shouldInterceptUrl(WebView webView, String url);

    WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
