package com.sdk.imp.internal;

import android.net.Uri;
import android.text.TextUtils;

import com.sdk.api.AdStatus;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.internal.loader.AdLoaderConfig;
import com.sdk.utils.UrlFetcher;
import com.sdk.utils.UrlUtils;

import java.io.InputStream;

/**
 * Tells the ad server what became of an ad (shown, clicked, abandoned, parse steps) and fires the
 * ad's own tracking urls. Server reports go to the configured ad server's "report" path; without
 * one they are only recorded by EventTracker.
 */
public class AdEventReporter {

    private static final UrlFetcher.UrlResponseListener IGNORE = new UrlFetcher.UrlResponseListener() {
        @Override
        public void onResponse(int statusCode, InputStream inputStream, String contentEncoding, int redirectCount) {
        }

        @Override
        public void onError(int errorCode, com.sdk.api.InternalAdError error) {
        }
    };

    private static void send(String action, AdData ad, String posid) {
        String server = AdLoaderConfig.getServerUrl();
        EventTracker.track(com.sdk.api.Const.Event.DEFAULT, posid, 0, 0,
                java.util.Collections.singletonMap("action", action + (ad == null ? "" : ":" + ad.getPkg())));
        if (TextUtils.isEmpty(server)) {
            return;
        }
        Uri.Builder b = Uri.parse(server).buildUpon().appendPath("report")
                .appendQueryParameter("action", action)
                .appendQueryParameter("posid", posid == null ? "" : posid);
        if (ad != null) {
            b.appendQueryParameter("pkg", ad.getPkg()).appendQueryParameter("app_id", ad.getAppId());
        }
        UrlFetcher.request(b.build().toString(), IGNORE);
    }

    /** A named event ("view", "click", "vast_parse_start"...) of an ad. */
    public static void reportEvent(String event, AdData ad, String posid) {
        send(event, ad, posid);
        if ("view".equals(event) && ad != null) {
            reportUrl(ad.getImpressionUrl());
        }
    }

    public static void report(String event, AdData ad, String posid) {
        reportEvent(event, ad, posid);
    }

    /** The status an ad ended in; null means it was delivered (shown). */
    public static void reportAdStatus(String posid, AdData ad, AdStatus status) {
        send("status_" + (status == null ? AdStatus.SHOW : status).name().toLowerCase(), ad, posid);
    }

    public static void report(String posid, AdData ad, AdStatus status) {
        reportAdStatus(posid, ad, status);
    }

    public static void reportStatus(String posid, AdData ad, AdStatus status) {
        reportAdStatus(posid, ad, status);
    }

    /** Fires a third-party tracking url (impression or click pixel). */
    public static void reportUrl(String url) {
        if (UrlUtils.isValidUrl(url)) {
            UrlFetcher.request(url, IGNORE);
        }
    }
}
