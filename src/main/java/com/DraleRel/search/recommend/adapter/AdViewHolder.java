/*
 * Holds a banner AdView as one list row. createBanner builds the AdView that adapters pass to the
 * constructor, provideView hands that view to AdManager.createBannerAd and keeps the returned
 * IncomeSource, and onRecycled destroys it.
 */
package com.DraleRel.search.recommend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.ad.IncomeSource;
import com.DraleRel.supplier.ListItem;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdViewHolder extends FeedItemViewHolder {

    /**
     * Set only when provideView receives an AdView, so a holder recycled before that has nothing
     * to destroy.
     */
    private IncomeSource adLoader;

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View cacheView, ListItem item) {
        if (null != cacheView && cacheView instanceof AdView) {
            adLoader = AdManager.createBannerAd((AdView) cacheView);
        }
        return super.provideView(cacheView, item);
    }

    @Override
    public void onRecycled() {
        super.onRecycled();

        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    public static AdView createBanner(Context context, String adUnit) {
        AdView adView = new AdView(context);
        adView.setId(R.id.ad_banner);
        adView.setAdSize(AdSize.SMART_BANNER);
        // A null or empty unit id leaves the AdView without one rather than setting an empty id.
        if (!TextUtils.isEmpty(adUnit)) {
            adView.setAdUnitId(adUnit);
        }

        return adView;
    }

}
