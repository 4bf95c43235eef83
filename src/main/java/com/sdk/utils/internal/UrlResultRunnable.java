/*
 * Turns a UrlRequest's fetch outcome into one EventTracker for the request's deliver method,
 * running wherever ThreadHelper posts it. A valid final URL gives code 0. A 200 body containing
 * "<html>" is handed to a WebViewLoader, whose completion event is passed on unchanged. Anything
 * else gets a code from the status, and with no request object, code 7 is sent with the original
 * URL.
 */
package com.sdk.utils.internal;

import com.sdk.api.AdSdk;
import com.sdk.imp.internal.EventTracker;
import com.sdk.imp.webview.WebViewLoader;
import com.sdk.utils.LogUtils;
import com.sdk.utils.UrlUtils;

final class UrlResultRunnable implements Runnable {
    final UrlRequest owner;
    final int statusCode;
    final String body;

    UrlResultRunnable(UrlRequest owner, int statusCode, String body) {
        this.owner = owner;
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public final void run() {
        if (owner.request != null) {
            String finalUrl = owner.request.getFinalUrl();
            // The final URL wins over status and body, so a valid one gives code 0 even for a
            // non-200 status.
            if (UrlUtils.isValidUrl(finalUrl)) {
                "Networking redirect url = ".concat(String.valueOf(finalUrl));
                LogUtils.debug();
                owner.deliver(new EventTracker(0, finalUrl));
            } else if (this.statusCode == 200 && this.body != null && this.body.contains("<html>")) {
                // An HTML page may redirect further, so let a web view follow it.
                try {
                    WebViewLoader fetcher = new WebViewLoader(AdSdk.getAppContext());
                    fetcher.setListener(new WebViewLoader.LoadCompleteListener() {
                        @Override
                        public final void onLoadComplete(EventTracker event) {
                            owner.deliver(event);
                        }
                    });
                    fetcher.load(this.body, "", "", "");
                } catch (Exception e) {
                    owner.deliver(new EventTracker(1, finalUrl));
                }
            } else {
                // Example: status 500 gives 9500; a 200 without "<html>" gives 6.
                owner.deliver(new EventTracker(this.statusCode != 200 ? this.statusCode + 9000 : 6, finalUrl));
            }
        } else {
            owner.deliver(new EventTracker(7, owner.url));
        }
    }
}
