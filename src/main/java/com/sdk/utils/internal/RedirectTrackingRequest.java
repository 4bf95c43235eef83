/*
 * Fetches a URL and reports the outcome, with redirect count and visited URLs, to a LoadCallback.
 * For a null URL, execute delivers code 8 at once; otherwise it starts UrlFetcher with this object
 * as listener. Both fetch callbacks post a LoadResultRunnable through ThreadHelper, which inspects
 * fetcher and url and calls deliver.
 */
package com.sdk.utils.internal;

import com.sdk.api.InternalAdError;
import com.sdk.imp.internal.EventTracker;
import com.sdk.utils.ThreadHelper;
import com.sdk.utils.UrlFetcher;

import java.io.InputStream;
import java.util.List;

public final class RedirectTrackingRequest implements UrlFetcher.UrlResponseListener {
    public interface LoadCallback {
        void onLoaded(EventTracker event, int redirectCount, List<String> regexList);
    }

    /**
     * Read by LoadResultRunnable; it stays null until execute starts a fetch, and the runnable
     * reports that case as code 7.
     */
    UrlFetcher.HttpRequest fetcher;
    private LoadCallback callback;
    String url;

    public RedirectTrackingRequest(String url, LoadCallback listener) {
        this.url = url;
        this.callback = listener;
    }

    public final void execute() {
        if (this.url == null) {
            deliver(new EventTracker(8, null), 0, null);
            return;
        }
        fetcher = UrlFetcher.request(url, this);
    }

    final void deliver(EventTracker event, int redirectCount, List<String> regexList) {
        if (this.callback != null) {
            this.callback.onLoaded(event, redirectCount, regexList);
        }
    }

    @Override
    public final void onResponse(int statusCode, InputStream inputStream, String contentEncoding, int unused) {
        String content = null;
        if (statusCode == 200) {
            content = UrlFetcher.readString(inputStream, contentEncoding);
        }
        deliverResult(statusCode, content);
    }

    @Override
    public final void onError(int errorCode, InternalAdError sdaError) {
        // The error code stands in for a status, so without a valid final URL it is reported as
        // errorCode + 9000.
        deliverResult(errorCode, null);
    }

    private void deliverResult(int statusCode, String result) {
        ThreadHelper.post(new LoadResultRunnable(this, statusCode, result));
    }
}
