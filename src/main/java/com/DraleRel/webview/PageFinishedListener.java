/*
 * Contract for receiving the WebView and its URL once a page finishes loading.
 */
package com.DraleRel.webview;

import android.webkit.WebView;

public interface PageFinishedListener {
   void onPageFinished(WebView webView, String url);
}
