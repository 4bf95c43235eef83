/*
 * Chains two listeners for one AdMob ad: each callback first runs the InternalAdListener version,
 * which reports the event to the BaseAdSource, and then passes the same event to the wrapped
 * AdListener if one was given. Because the super call comes first, the source report has already
 * been made when the outer listener sees the event, and a null wrapped listener just leaves the
 * reporting in place.
 */
package com.DraleRel.income.listener;

import com.DraleRel.income.ad.BaseAdSource;
import com.google.android.gms.ads.AdListener;

public class ForwardingAdListener extends InternalAdListener {
    private AdListener listener;

    public ForwardingAdListener(BaseAdSource callback, AdListener listener) {
        super(callback);
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // The error code reaches the source as a string and the wrapped listener as the original
        // int.
        super.onAdFailedToLoad(i);
        if (listener != null) {
            listener.onAdFailedToLoad(i);
        }
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        if (listener != null) {
            listener.onAdLeftApplication();
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (listener != null) {
            listener.onAdImpression();
        }
    }
}
