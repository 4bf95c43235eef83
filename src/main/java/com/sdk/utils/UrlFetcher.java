/*
 * Performs HTTP GETs on a worker thread and follows each redirect by hand. request builds an
 * HttpRequest and hands it to BackgroundExecutor. Its run loop opens one connection per hop and
 * records each url, the current final url and the redirect count, which other threads can read
 * while it runs. Only the last hop's body reaches the listener, through onResponse, and the stream
 * is closed afterwards; a failure before that goes to onError. readString turns such a stream into
 * text.
 */
package com.sdk.utils;

import android.text.TextUtils;

import com.sdk.api.InternalAdError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain HTTP GET for the ad SDK (VAST tags, click and tracking urls). Runs on the SDK's worker
 * threads; redirects are followed by hand so the visited urls can be reported.
 */
public class UrlFetcher {
    private static final int TIMEOUT_MS = 10000;
    /**
     * After ten followed redirects, a further 3xx is handed to the listener as the final response.
     */
    private static final int MAX_REDIRECTS = 10;

    public interface UrlResponseListener {
        /** statusCode is the HTTP status of the last hop; the stream is closed after the call. */
        void onResponse(int statusCode, InputStream inputStream, String contentEncoding, int redirectCount);

        void onError(int errorCode, InternalAdError error);
    }

    /** One running request: the urls it went through and where it ended. */
    public static class HttpRequest implements Runnable {
        private final String url;
        private final UrlResponseListener listener;
        /**
         * A thread-safe list and volatile fields are used because the getters and cancel may be
         * called from other threads while run writes them.
         */
        private final List<String> visitedUrls = new CopyOnWriteArrayList<>();
        private volatile String finalUrl;
        private volatile int redirectCount;
        private volatile boolean cancelled;

        HttpRequest(String url, UrlResponseListener listener) {
            this.url = url;
            this.listener = listener;
            this.finalUrl = url;
        }

        public List<String> getVisitedUrls() {
            return visitedUrls;
        }

        public String getFinalUrl() {
            return finalUrl;
        }

        public int getRedirectCount() {
            return redirectCount;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            String current = url;
            HttpURLConnection conn = null;
            // Once the listener has been reached, an exception it throws ends in the catch below
            // but cannot also trigger onError.
            boolean responded = false;
            try {
                while (true) {
                    visitedUrls.add(current);
                    finalUrl = current;
                    conn = (HttpURLConnection) new URL(current).openConnection();
                    // Automatic redirects are off so each hop passes through the loop and is
                    // recorded in visitedUrls.
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int code = conn.getResponseCode();
                    // A 3xx without a Location header falls through and is delivered as the final
                    // response.
                    if (code >= 300 && code < 400 && redirectCount < MAX_REDIRECTS) {
                        String location = conn.getHeaderField("Location");
                        if (!TextUtils.isEmpty(location)) {
                            current = new URL(new URL(current), location).toString();
                            redirectCount++;
                            conn.disconnect();
                            continue;
                        }
                    }
                    // Cancellation is checked only here, before delivery. A cancelled request
                    // returns without calling either listener method.
                    if (cancelled || listener == null) {
                        return;
                    }
                    // For 4xx and 5xx the body comes from the error stream, which can be null; the
                    // listener then gets null.
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    try {
                        responded = true;
                        listener.onResponse(code, in, conn.getContentEncoding(), redirectCount);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    return;
                }
            } catch (Exception e) {
                if (!responded && !cancelled && listener != null) {
                    listener.onError(-1, InternalAdError.EXCEPTION_ERROR.withMessage(e.getMessage()));
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /** Starts the request on a worker thread and returns its handle. */
    public static HttpRequest request(String url, UrlResponseListener listener) {
        HttpRequest request = new HttpRequest(url, listener);
        // Returns at once, so the caller can cancel the handle before or during the run.
        BackgroundExecutor.execute(request);
        return request;
    }

    public static void fetch(String url, UrlResponseListener listener) {
        request(url, listener);
    }

    /** Reads the whole stream as text; charset falls back to UTF-8. Null for a null stream. */
    public static String readString(InputStream in, String charset) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            String cs = "UTF-8";
            try {
                // A malformed name makes Charset.isSupported throw an IllegalArgumentException
                // subclass, which is caught so UTF-8 stays in use.
                if (!TextUtils.isEmpty(charset) && java.nio.charset.Charset.isSupported(charset)) {
                    cs = charset;
                }
            } catch (IllegalArgumentException ignored) {
            }
            return out.toString(cs);
        } catch (IOException e) {
            // A read failure also gives null, the same result as a null stream.
            return null;
        }
    }
}
