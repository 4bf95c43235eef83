/*
 * Wraps an AdMob banner view as an income source. loadAds starts a banner request on that view,
 * attaches a listener bound to this source and records the view's unit id for event reports. The
 * banner displays itself once loaded, so the queue-style methods hold no data: pollData returns
 * null and getCount returns 0.
 */
package com.DraleRel.income.ad;

import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.listener.IncomeFilter;
import com.DraleRel.income.listener.InternalAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * 拉取到 banner 数据就直接显示了，无需再采集数据
 */
public class AdMobBannerSource extends BaseAdSource implements IncomeSource {

    private AdView adView;
    private String unitId;

    public AdMobBannerSource(AdView ad) {
        adView = ad;
    }

    public AdMobBannerSource() {
    }

    @Override
    public void loadAds(int count) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        InternalAdListener listener = new InternalAdListener(this);
        adView.setAdListener(listener);
        // The unit id is read from the view here, so getUnitId reports an empty string until the
        // first loadAds.
        unitId = adView.getAdUnitId();
        reportLoad();
    }

    @Override
    public void destroy() {
        adView = null;
    }

    @Override
    protected String getUnitId() {
        return unitId == null ? "" : unitId;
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
