/*
 * Builds one GET url for a posid from the fields set before load, fetches it, and turns the answer
 * into either a filtered ad list or a failure code. Both outcomes go out through succeed or fail,
 * which post a runnable. The setters only store values, and load reads them when it builds the
 * query, so a change made after load does not alter that request. The callback field is read when
 * the posted runnable runs, not when load is called.
 */
package com.sdk.imp.internal;

import android.net.Uri;
import android.text.TextUtils;

import com.sdk.imp.MaterialUtils;
import com.sdk.imp.IntentHelper;
import com.sdk.imp.MarketResponse;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.internal.loader.AdLoaderConfig;
import com.sdk.utils.ThreadHelper;
import com.sdk.utils.UrlFetcher;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad server for the ads of one posid: GET {server}?posid=&ad_type=&page_size=&count=
 * (&preload=1, &load_mode=, extras). The answer ({"msg":"ok","ads":[...]}) is parsed by
 * MarketResponse and filtered; the callback gets the list, or a code on the main thread:
 * 124 no ad (also when no ad server is configured), 117 bad answer, else the HTTP status.
 */
public class AdRequest {
    public static final int CODE_NO_AD = 124;
    public static final int CODE_BAD_RESPONSE = 117;

    public interface AdLoadCallback {
        void onSuccess(IntentHelper result);

        void onFailure(IntentHelper result);
    }

    /**
     * A null posid is sent as an empty posid parameter.
     */
    private final String posid;
    private int adType;
    /**
     * Sent as page_size and count; they stay 20 and 1 unless set.
     */
    private int pageSize = 20;
    private int requestCount = 1;
    private int loadMode;
    /**
     * Only ever set to true, so once setPreload is called every later load of this instance sends
     * preload=1.
     */
    private boolean preload;
    /**
     * Collects entries across setExtras calls, and a later value for a key replaces the earlier
     * one. They are appended after the built-in parameters, so an extra named like one of them
     * appears twice in the query.
     */
    private final Map<String, String> extras = new HashMap<>();
    private AdLoadCallback callback;

    public AdRequest(String posid) {
        this.posid = posid;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public void setPreload() {
        this.preload = true;
    }

    public void setExtras(Map<String, String> params) {
        if (params != null) {
            extras.putAll(params);
        }
    }

    public void setLoadCallback(AdLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Writes the same field as setLoadCallback; whichever is called last is the one that gets the
     * result.
     */
    public void setCallback(AdLoadCallback callback) {
        this.callback = callback;
    }

    public void load() {
        String server = AdLoaderConfig.getServerUrl();
        if (TextUtils.isEmpty(server)) {
            // A missing server is reported through the same posted failure path as a failed
            // request.
            fail(CODE_NO_AD);
            return;
        }
        Uri.Builder b = Uri.parse(server).buildUpon()
                .appendQueryParameter("posid", posid == null ? "" : posid)
                .appendQueryParameter("ad_type", String.valueOf(adType))
                .appendQueryParameter("page_size", String.valueOf(pageSize))
                .appendQueryParameter("count", String.valueOf(requestCount))
                .appendQueryParameter("load_mode", String.valueOf(loadMode))
                .appendQueryParameter("uid", AdLoaderConfig.getUserId());
        if (preload) {
            b.appendQueryParameter("preload", "1");
        }
        for (Map.Entry<String, String> e : extras.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        UrlFetcher.request(b.build().toString(), new UrlFetcher.UrlResponseListener() {
            @Override
            public void onResponse(int statusCode, InputStream inputStream, String contentEncoding, int redirectCount) {
                // Any status other than 200 becomes the failure code itself, so a 404 reaches
                // onFailure as 404.
                if (statusCode != 200) {
                    fail(statusCode);
                    return;
                }
                String body = UrlFetcher.readString(inputStream, contentEncoding);
                MaterialUtils reporter = new MaterialUtils();
                MarketResponse response = MarketResponse.parse(posid, body, reporter);
                if (response == null || !response.isSuccess()) {
                    // A nonzero error recorded by the reporter while parsing wins over the generic
                    // 117.
                    fail(reporter.getLastError() != 0 ? reporter.getLastError() : CODE_BAD_RESPONSE);
                    return;
                }
                // filterAds works on this copy, leaving the response's own list as it was parsed.
                List<AdData> ads = new ArrayList<>(response.getAds());
                MarketResponse.filterAds(ads, true);
                // An answer whose ads are all filtered out reports 124, the same as when no ad
                // server is configured.
                if (ads.isEmpty()) {
                    fail(CODE_NO_AD);
                } else {
                    succeed(ads);
                }
            }

            @Override
            public void onError(int errorCode, com.sdk.api.InternalAdError error) {
                // Transport errors pass their own code through unchanged.
                fail(errorCode);
            }
        });
    }

    private void succeed(final List<AdData> ads) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // With no callback set, the result is dropped.
                if (callback != null) {
                    callback.onSuccess(new IntentHelper(ads));
                }
            }
        });
    }

    private void fail(final int code) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(new IntentHelper(code));
                }
            }
        });
    }
}
