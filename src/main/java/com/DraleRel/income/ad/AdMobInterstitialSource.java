/*
 * Drives one AdMob interstitial through loading and showing, and tracks its lifecycle in flags
 * that callers can read. loadAds sends the request and reports it. showIfReady shows the ad when
 * it is loaded, or else marks a pending show, and the listener installed by setAdListener carries
 * out that show when the load completes. The flags and the deferred show change only through that
 * listener, so it has to be set for them to work. Like the banner source, it keeps no data queue.
 */
package com.DraleRel.income.ad;

import android.content.Context;

import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.listener.ForwardingAdListener;
import com.DraleRel.income.listener.IncomeFilter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 拉到 数据就直接显示
 */
public class AdMobInterstitialSource extends BaseAdSource implements IncomeSource {

    private InterstitialAd interstitialAd;
    public String adUnitId;
    /**
     * Set when showIfReady finds the ad not yet loaded, and cleared after a successful show.
     */
    private boolean showPending;
    private boolean loadRequested;
    private boolean loaded;
    private boolean opened;
    private boolean closed;

    public boolean isLoadRequested() {
        return loadRequested;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }

    public AdMobInterstitialSource(Context context, String unitId) {
        init(context, unitId);
    }

    /**
     * Resets every flag, so a new source starts with nothing requested, loaded, opened or closed.
     */
    private void init(Context context, String unitId) {
        interstitialAd = new InterstitialAd(context);
        adUnitId = unitId;
        interstitialAd.setAdUnitId(adUnitId);
        showPending = false;
        closed = false;
        opened = false;
        loaded = false;
        loadRequested = false;
    }

    public void setAdListener(AdListener listener) {
        if (interstitialAd != null) {
            // Each override first runs the ForwardingAdListener behaviour through super, then
            // updates this source's flags.
            interstitialAd.setAdListener(new ForwardingAdListener(AdMobInterstitialSource.this, listener) {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    opened = true;
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    loaded = true;
                    // A show requested before the load finished is carried out here.
                    if (showPending) {
                        showIfReady();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    closed = true;
                }

                @Override
                public void onAdFailedToLoad(int p0) {
                    super.onAdFailedToLoad(p0);
                    // Only loaded is cleared; showPending stays set, so a later successful load
                    // still shows the ad.
                    loaded = false;
                }
            });
        }
    }

    @Override
    public void loadAds(int count) {
        if (interstitialAd == null) {
            return;
        }
        if (interstitialAd.isLoading() && interstitialAd.isLoaded()) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        reportLoad();
        loadRequested = true;
    }

    @Override
    public void destroy() {
        // Once the ad is null, both loadAds and showIfReady return at their first check.
        interstitialAd.setAdListener(null);
        interstitialAd = null;
    }

    public void showIfReady() {
        if (interstitialAd == null) {
            return;
        }
        try {
            // An ad that has already been opened or closed is not shown again, and no pending show
            // is recorded for it.
            if (!isOpened() && !isClosed()) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    showPending = false;
                } else {
                    showPending = true;
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected String getUnitId() {
        return adUnitId == null ? "" : adUnitId;
    }

    @Override
    public IncomeData pollData(boolean autoLoad) {
        return null;
    }

    @Override
    public void requestData(IncomeFilter callback) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void cancelRequest(IncomeFilter callback) {
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
