/*
 * Fetches a URL and reports one EventTracker, without redirect details, to a ResponseCallback. For
 * a null URL, execute delivers code 8 at once; otherwise it starts UrlFetcher with this object as
 * listener. The response body, read only for status 200, or the error code is posted through
 * ThreadHelper as a UrlResultRunnable, which calls deliver.
 */
package com.sdk.utils.internal;

import com.sdk.api.InternalAdError;
import com.sdk.imp.internal.EventTracker;
import com.sdk.utils.ThreadHelper;
import com.sdk.utils.UrlFetcher;

import java.io.InputStream;

public final class UrlRequest implements UrlFetcher.UrlResponseListener {
    public interface ResponseCallback {
        void onResult(EventTracker event);
    }

    private ResponseCallback listener = null;
    /**
     * Read by UrlResultRunnable for the final URL; null until execute starts a fetch.
     */
    UrlFetcher.HttpRequest request;
    String url;

    public UrlRequest(String url, ResponseCallback listener) {
        new StringBuilder().append(url);
        this.url = url;
        this.listener = listener;
    }

    public final void execute() {
        if (this.url == null) {
            // This result is delivered on the caller's thread, not through ThreadHelper.
            deliver(new EventTracker(8, this.url));
        } else {
            this.request = UrlFetcher.request(this.url, this);
        }
    }

    final void deliver(EventTracker event) {
        if (this.listener != null) {
            this.listener.onResult(event);
        }
    }

    @Override
    public final void onResponse(int statusCode, InputStream inputStream, String contentEncoding, int unused) {
        String body = null;
        if (statusCode == 200) {
            body = UrlFetcher.readString(inputStream, contentEncoding);
        }
        deliverResult(statusCode, body);
    }

    @Override
    public final void onError(int errorCode, InternalAdError sdaError) {
        deliverResult(errorCode, null);
    }

    private void deliverResult(int statusCode, String body) {
        ThreadHelper.post(new UrlResultRunnable(this, statusCode, body));
    }
}
