/*
 * Keeps at most one AdMob interstitial per Context in a map: load creates or reuses it, show
 * displays it if ready, and destroy removes and releases it.
 */
package com.DraleRel.income.provider;

import android.content.Context;

import com.DraleRel.income.ad.AdMobInterstitialSource;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.google.android.gms.ads.AdListener;

import java.util.HashMap;
import java.util.Map;

public class CachedAdProvider implements AdProvider {
    private Map<Context, AdMobInterstitialSource> adsByContext = new HashMap<>();

    /**
     * Returns null for a destroyed context; the ad itself is built with the application context,
     * so the key context is only used for lookup.
     */
    private AdMobInterstitialSource createAd(Context context, AdListener adListener, String adId) {
        if (AndroidUtilsCompat.isContextDestroyed(context)) {
            return null;
        }
        AdMobInterstitialSource ad = new AdMobInterstitialSource(AppContext.getContext(), adId);
        ad.setAdListener(adListener);
        return ad;
    }

    @Override
    public void load(Context context, AdListener adListener, String adId) {
        if (adsByContext == null) {
            return;
        }

        AdMobInterstitialSource ad = adsByContext.get(context);

        if (ad != null) {
            // An existing ad is reloaded only when no request is pending and nothing is loaded;
            // the listener and ad id given to this call are not applied to it.
            if (!ad.isLoadRequested() && !ad.isLoaded()) {
                ad.loadAds(1);
            }
        } else {
            ad = createAd(context, adListener, adId);
            if (ad != null) {
                ad.loadAds(1);
            }
            // A null ad is also stored for a destroyed context; the next load then reads null and
            // tries to create it again.
            adsByContext.put(context, ad);
        }
    }

    @Override
    public void show(Context context) {
        if (adsByContext == null) {
            return;
        }
        AdMobInterstitialSource ad = adsByContext.get(context);
        if (ad != null) {
            ad.showIfReady();
        }
    }

    @Override
    public void destroy (Context context) {
        if (adsByContext == null) {
            return;
        }
        if(!adsByContext.containsKey(context)) {
            return;
        }
        AdMobInterstitialSource ad = adsByContext.remove(context);
        if (ad != null) {
            ad.destroy();
        }
    }
}
