/*
 * Loads Facebook Audience Network native ads one at a time. Each loaded ad goes to a waiting
 * IncomeFilter, or into a queue if none is waiting. loadAds creates a NativeAd for the placement
 * id, and loadNativeAd attaches a listener that clears the shared loading flag on media download,
 * error and load and reports each event through BaseAdSource. pollData and requestData consume the
 * queue the same way the AdMob native source does.
 */
package com.DraleRel.income.ad;

import android.content.Context;

import com.DraleRel.income.bean.FbIncomeData;
import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.listener.IncomeFilter;
import com.DraleRel.income.storge.CallbackRegistry;
import com.DraleRel.income.storge.LinkedObjectQueue;
import com.DraleRel.income.storge.ObjectQueue;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FbNativeAdSource extends BaseAdSource implements IncomeSource {
    private final String tag = FbNativeAdSource.class.getSimpleName();
    private ObjectQueue<IncomeData> dataStore = new LinkedObjectQueue<>();
    private AtomicBoolean loading = new AtomicBoolean(false);
    private CallbackRegistry callbacks = new CallbackRegistry();
    private String placementId;

    public FbNativeAdSource(String placementId) {
        this.placementId = placementId;
    }

    private void loadNativeAd(final NativeAd nativeAd) {
        // 广告回调时优先派发给等待的回调，没有等待者时放入缓存
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                loading.set(false);
                // A finished media download is reported as a show event.
                reportShow();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loading.set(false);
                String reason = "";
                if (adError != null) {
                    // The reason reads "code : message"; for example, code 2 with message "busy"
                    // gives "2 : busy", and a null message leaves "2 : ".
                    reason = adError.getErrorCode() + " : " + (adError.getErrorMessage() != null ? adError.getErrorMessage() : "");
                }
                reportError(reason);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loading.set(false);
                FbIncomeData data = new FbIncomeData(nativeAd);
                // When a waiting callback takes the ad, one more ad is requested; otherwise the ad
                // is queued. reportLoaded runs in both cases.
                if (!callbacks.dispatchIncome(data)) {
                    if (dataStore != null && nativeAd != null) {
                        List<IncomeData> list = new ArrayList<>();
                        list.add(data);
                        dataStore.offerAll(list);
                    }
                } else {
                    loadAds(1);
                }
                reportLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                reportClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                reportImpression();
            }
        });
        // The flag is raised before loadAd, so a loadAds call that arrives before any callback is
        // skipped.
        loading.set(true);
        nativeAd.loadAd();
    }

    @Override
    public void loadAds(int count) {
        // count matters only for this check. For example, count 3 with one queued ad still creates
        // a single NativeAd.
        if (getCount() >= count) {
            return;
        }
        if (!loading.get()) {
            Context context = AppContext.getContext();
            NativeAd nativeAd = new NativeAd(context, placementId);
            loadNativeAd(nativeAd);

            reportLoad();
        }
    }

    @Override
    public void destroy() {
        // Only the queue is cleared; registered callbacks stay in the registry.
        if (dataStore != null) {
            dataStore.clear();
        }
    }

    @Override
    public IncomeData pollData(boolean autoLoad) {
        IncomeData ret = null;
        if (dataStore != null) {
            ret = dataStore.poll();
        }

        // Starts a single-ad load only when the queue is now empty, autoLoad is set and no load is
        // in flight.
        if (getCount() <= 0 && autoLoad && !loading.get()) {
            loadAds(1);
        }
        return ret;
    }

    @Override
    public int getCount() {
        if (dataStore != null) {
            return dataStore.size();
        }
        return 0;
    }

    @Override
    public void requestData(IncomeFilter callback) {
        IncomeData income = null;
        if (dataStore != null) {
            income = dataStore.poll();
        }
        // A queued ad is handed over at once. Otherwise the callback waits for the next loaded ad;
        // no load is started here.
        if (income != null)
            callback.accept(income);
        else
            callbacks.addCallback(callback);
    }

    @Override
    public void cancelRequest(IncomeFilter callback) {
        callbacks.removeCallback(callback);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected String getUnitId() {
        return placementId == null ? "" : placementId;
    }
}
