/*
 * Turns the outcome of a RedirectTrackingRequest's fetch into one EventTracker, sent through the
 * request's deliver method along with the redirect count and the visited URLs. The request posts
 * it through ThreadHelper, and run reads the fetcher's final URL, visited URLs and redirect count.
 * A valid final URL gives code 0; otherwise a 200 HTML body goes to a WebViewLoader; otherwise the
 * code comes from the status. With no fetcher, code 7 is sent with the request's own URL and no
 * list.
 */
package com.sdk.utils.internal;

import com.sdk.api.AdSdk;
import com.sdk.imp.internal.EventTracker;
import com.sdk.imp.webview.WebViewLoader;
import com.sdk.utils.LogUtils;
import com.sdk.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

final class LoadResultRunnable implements Runnable {
    final RedirectTrackingRequest owner;
    final int statusCode;
    final String body;

    LoadResultRunnable(RedirectTrackingRequest owner, int statusCode, String body) {
        this.owner = owner;
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public final void run() {
        if (owner.fetcher != null) {
            // Copy of the visited URLs, empty if the fetcher has none; the web-view listener below
            // captures it too.
            List<String> list = new ArrayList();
            if (owner.fetcher.getVisitedUrls() != null && !owner.fetcher.getVisitedUrls().isEmpty()) {
                list.addAll(owner.fetcher.getVisitedUrls());
            }
            String finalUrl = owner.fetcher.getFinalUrl();
            if (UrlUtils.isValidUrl(finalUrl)) {
                "Networking redirect url = ".concat(String.valueOf(finalUrl));
                LogUtils.debug();
                owner.deliver(new EventTracker(0, finalUrl), owner.fetcher.getRedirectCount(), list);
            } else if (this.statusCode == 200 && this.body != null && this.body.contains("<html>")) {
                // An HTML page may redirect further, so let a web view follow it.
                try {
                    WebViewLoader followRedirectLoader = new WebViewLoader(AdSdk.getAppContext());
                    followRedirectLoader.setListener(new WebViewLoader.LoadCompleteListener() {
                        @Override
                        public final void onLoadComplete(EventTracker event) {
                            // The web view's work counts as one more redirect on top of the
                            // fetcher's count.
                            owner.deliver(event, owner.fetcher.getRedirectCount() + 1, list);
                        }
                    });
                    followRedirectLoader.load(body, "", "", "");
                } catch (Exception e) {
                    owner.deliver(new EventTracker(1, finalUrl), owner.fetcher.getRedirectCount(), list);
                }
            } else {
                // Example: status 404 gives code 9404, while a 200 whose body has no "<html>"
                // gives 6.
                owner.deliver(new EventTracker(this.statusCode != 200 ? this.statusCode + 9000 : 6, finalUrl), owner.fetcher.getRedirectCount(), list);
            }
        } else {
            owner.deliver(new EventTracker(7, owner.url), 0, null);
        }
    }
}
