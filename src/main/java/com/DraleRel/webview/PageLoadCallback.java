/*
 * Contract that answers whether a URL may load, and receives reload and destroy notifications.
 */
package com.DraleRel.webview;

public interface PageLoadCallback {
    boolean shouldLoadUrl(String url);

    void onReload();

    void onDestroy();
}
