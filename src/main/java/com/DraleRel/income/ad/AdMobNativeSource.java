/*
 * Loads AdMob unified native ads and hands each one either straight to a waiting IncomeFilter or
 * into a queue for later polling. An AdLoader built once in the constructor sends the requests.
 * Its callbacks clear the shared loading flag, which loadAds checks so it does not send a second
 * batch while one is in flight. requestData takes a queued ad at once or registers the callback,
 * and each delivered ad is offered to those registered callbacks before it is queued.
 */
package com.DraleRel.income.ad;

import android.text.TextUtils;

import com.DraleRel.income.bean.GpInComeData;
import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.listener.ForwardingAdListener;
import com.DraleRel.income.listener.IncomeFilter;
import com.DraleRel.income.storge.CallbackRegistry;
import com.DraleRel.income.storge.LinkedObjectQueue;
import com.DraleRel.income.storge.ObjectQueue;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdMobNativeSource extends BaseAdSource implements IncomeSource {

    private AdLoader adLoader;
    private String adUnitId;
    private ObjectQueue<IncomeData> dataStore = new LinkedObjectQueue<>();
    private String testDeviceId;
    private CallbackRegistry callbacks = new CallbackRegistry();
    /**
     * True from the moment loadAds sends a batch until the loader reports an ad or a failure.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    public AdMobNativeSource(String name, String deviceId) {
        initLoader(name, deviceId);
    }

    private void initLoader(String name, String deviceId) {
        if (adLoader != null) {
            return;
        }
        adUnitId = name;
        testDeviceId = deviceId;
        adLoader = new AdLoader.Builder(AppContext.getAppContext(), adUnitId)
                .forUnifiedNativeAd(this::onNativeAdLoaded)
                .withAdListener(new ForwardingAdListener(this, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int reason) {
                        loading.set(false);
                    }

                    @Override
                    public void onAdLoaded() {
                        loading.set(false);
                    }
                }))
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
    }

    private void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // The flag clears on the first ad of a batch, so a new batch can start while other
        // requests from the current batch are still outstanding.
        loading.set(false);
        GpInComeData data = new GpInComeData(true, nativeAd);
        // dispatchIncome returns true when a waiting callback took the ad; one more ad is then
        // requested to refill the queue. Otherwise the ad is stored for pollData or requestData.
        if (!callbacks.dispatchIncome(data)) {
            if (dataStore != null && nativeAd != null) {
                List<IncomeData> list = new ArrayList<>();
                list.add(data);
                dataStore.offerAll(list);
            }
        } else {
            loadAds(1);
        }
    }

    @Override
    public void loadAds(int count) {
        if (adLoader == null) {
            return;
        }
        // Nothing is requested when the queue already holds count ads. For example, count 1 with
        // one queued ad returns here, and so does any count of 0 or less.
        if (getCount() >= count) {
            return;
        }
        if (!loading.get()) {
            loading.set(true);

            // Sends one request per wanted ad, each tagged with the test device id when that id is
            // non-empty.
            for (int i = 0; i < count; ++i) {
                AdRequest.Builder builder = new AdRequest.Builder();
                if (!TextUtils.isEmpty(testDeviceId)) {
                    builder.addTestDevice(testDeviceId);
                }
                AdRequest adRequest = builder.build();
                adLoader.loadAd(adRequest);
            }
            setLoadCount(3);
            reportLoad();
        }
    }

    @Override
    public void destroy() {
        if (adLoader != null) {
            adLoader = null;
        }

        if (dataStore != null) {
            dataStore.clear();
        }
    }

    @Override
    synchronized public IncomeData pollData(boolean autoLoad) {
        IncomeData ret = null;
        if (dataStore != null) {
            ret = dataStore.poll();
        }
        // After taking an ad, pollData starts a single-ad load only when the queue is now empty,
        // the caller asked for autoLoad and no batch is in flight.
        if (getCount() <= 0 && autoLoad && !loading.get()) {
            loadAds(1);
        }
        return ret;
    }

    @Override
    synchronized public int getCount() {
        int ret = 0;
        if (dataStore != null) {
            ret = dataStore.size();
        }
        return ret;
    }

    @Override
    public void requestData(IncomeFilter callback) {
        IncomeData income = null;
        if (dataStore != null) {
            income = dataStore.poll();
        }
        // A queued ad is handed over synchronously. Otherwise the callback waits in the registry
        // until an ad is dispatched; requestData itself starts no load.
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
        return adUnitId == null ? "" : adUnitId;
    }
}
