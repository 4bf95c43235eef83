/*
 * Turns AdMob AdListener callbacks into report calls on a BaseAdSource: close, load failure, open
 * as show, load, click and impression each map to one report method.
 */
package com.DraleRel.income.listener;

import com.DraleRel.income.ad.BaseAdSource;
import com.google.android.gms.ads.AdListener;

public class InternalAdListener extends AdListener {
    private BaseAdSource callback;

    public InternalAdListener(BaseAdSource callback) {
        this.callback = callback;
    }

    /**
     * With no source, every callback only runs the AdListener default, so nothing is reported.
     */
    public InternalAdListener() {
        this(null);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (callback != null) {
            callback.reportClose();
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        if (callback != null) {
            // The numeric error code is passed on as its decimal string; for example, 3 becomes
            // "3".
            callback.reportError(String.valueOf(i));
        }
    }

    @Override
    public void onAdLeftApplication() {
        // Leaving the app is not reported to the source.
        super.onAdLeftApplication();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (callback != null) {
            callback.reportShow();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (callback != null) {
            callback.reportLoaded();
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (callback != null) {
            callback.reportClick();
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (callback != null) {
            callback.reportImpression();
        }
    }
}
