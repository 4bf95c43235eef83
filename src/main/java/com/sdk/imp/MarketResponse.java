/*
 * Turns a JSON ad response into a list of ad records with a success status, and prunes such a list
 * before use. parse reads "msg" into the status and each object in "ads" into an AdData through
 * AdDataParser. The copy constructor and addAds merge lists from several sources. filterAds then
 * removes entries in place by source type, file extension, frequency cap and time window,
 * installed package, and isEffective.
 */
package com.sdk.imp;

import android.text.TextUtils;

import com.sdk.api.AdSdk;
import com.sdk.imp.internal.AdRequest;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.internal.loader.AdDataParser;
import com.sdk.imp.internal.loader.AdLoaderConfig;
import com.sdk.utils.LogUtils;
import com.sdk.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MarketResponse {

    private int total;
    private int status;
    private String requestId;
    private List<AdData> adList = new ArrayList<AdData>();

    public MarketResponse() {
    }

    /**
     * Copies the entries into this instance's own list, so later adds to either response do not
     * change the other's list; the AdData objects themselves are shared.
     */
    public MarketResponse(MarketResponse response) {
        this.adList.addAll(response.adList);

        this.total = response.total;
        this.status = response.status;
        this.requestId = response.requestId;
    }

    public final int getTotal() {
        return total;
    }

    /**
     * Returns the live list, not a copy, so filterAds or any caller that edits it changes this
     * response.
     */
    public final List<AdData> getAds() {
        return adList;
    }

    /**
     * An empty response reports 106 and returns null. A JSON error reports 117 and returns the
     * response with status -1, keeping any ads parsed before the error. Status is 0 only when msg
     * equals "ok", ignoring case. Entries that are not objects are skipped.
     */
    public static MarketResponse parse(final String posId, final String response, final MaterialUtils reporter) {
        if (TextUtils.isEmpty(response)) {
            MaterialUtils.reportParseError(reporter, 106);
            return null;
        }

        MarketResponse marketResponse = null;

        try {
            // Created before the JSON is read so the catch block has an object to mark with -1; if
            // the text is not valid JSON the result is an empty list with status -1.
            marketResponse = new MarketResponse();

            JSONObject json = new JSONObject(response);

            marketResponse.status = "ok".equalsIgnoreCase(json.optString("msg", "")) ? 0 : -1;
            JSONArray erArray = json.optJSONArray("ads");
            if (erArray != null) {
                for (int i = 0; i < erArray.length(); i++) {
                    JSONObject adObj = erArray.optJSONObject(i);
                    if (adObj != null) {
                        AdData data = AdDataParser.parseAd(posId, adObj);
                        marketResponse.adList.add(data);
                    }
                }
            }
        } catch (Exception e) {
            marketResponse.status = -1;
            MaterialUtils.reportParseError(reporter, AdRequest.CODE_BAD_RESPONSE);
        }

        return marketResponse;
    }

    public final void addAds(List<? extends AdData> novaAdData) {
        if (novaAdData != null) {
            adList.addAll(novaAdData);
        }
    }

    /**
     * A response made with the no-argument constructor also reports success, because status starts
     * at 0 until parse sets it.
     */
    public final boolean isSuccess() {
        new StringBuilder("MarketResponse:").append(status);
        LogUtils.logResponse();
        return status == 0;
    }

    /**
     * Removes through the iterator so the list can shrink during the walk. Checks run in a fixed
     * order and the first failing check drops the ad.
     */
    public static void filterAds(List<AdData> adDatas, boolean isHasVideoView) {
        new StringBuilder("before filter net has ads number:").append(adDatas.size());
        LogUtils.logFilterStart();
        Iterator<AdData> iterator = adDatas.iterator();
        while (iterator.hasNext()) {
            AdData adData = iterator.next();
            if (adData == null) {
                iterator.remove();
                continue;
            }

            // Source type 2 must pass the extension check alone; other types also pass when the
            // extension is an HTML one.
            if (2 == adData.getSourceType()) {
                if (!UrlUtils.isExtensionAllowed(adData.getExtension(), isHasVideoView)) {
                    iterator.remove();
                    continue;
                }
            } else if (!UrlUtils.isHtmlExtension(adData.getExtension())
                    && !UrlUtils.isExtensionAllowed(adData.getExtension(), isHasVideoView)) {
                iterator.remove();
                continue;
            }

            // With no frequency limit (-1), ads other than source type 2 are dropped when they
            // have a positive daily limit.
            if (adData.getFrequencyLimit() == -1) {
                if (2 != adData.getSourceType() && adData.getDailyLimit() > 0) {
                    iterator.remove();
                    continue;
                }

            } else if ((adData.getStartTime() * 1000L) <= System.currentTimeMillis() &&
                    (adData.getEndTime() * 1000L) >= System.currentTimeMillis()) {
                int i = AdLoaderConfig.getLoadCount(adData.getAppId(), adData.getStartTime());
                // Inside the window the recorded load count since the start time is compared to
                // the cap; with a limit of 3, a count of 3 removes the ad.
                if (i >= adData.getFrequencyLimit()) {
                    iterator.remove();
                    continue;
                }

            } else {
                // Outside the window, the same daily-limit rule as the uncapped case applies.
                if (2 != adData.getSourceType() && adData.getDailyLimit() > 0) {
                    iterator.remove();
                    continue;
                }
            }

            // Ads with material type 1 are dropped when their package is already installed on the
            // device.
            if (adData.getMtType() == 1
                    && UrlUtils.isPackageInstalled(AdSdk.getAppContext(), adData.getPkg())) {
                iterator.remove();
                continue;
            }
            if (!adData.isEffective()) {
                iterator.remove();
            }
        }

    }
}
