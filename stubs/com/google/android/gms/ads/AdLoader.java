// Stand-in for Google Mobile Ads (play-services-ads), which is not available here: requests report no fill.
// A native ad loader whose requests end in "no fill".
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Every load posts onAdFailedToLoad with ERROR_CODE_NO_FILL, loadAds once per count, and never
 * uses the native listener or options, unlike the SDK loader, which can deliver ads.
 */
public class AdLoader {
    private final String adUnitId;
    private final AdListener listener;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        listener = builder.listener;
        nativeListener = builder.nativeListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(listener);
    }

    public void loadAds(AdRequest request, int count) {
        for (int i = 0; i < count; i++) {
            NoFill.report(listener);
        }
    }

    public boolean isLoading() {
        return false;
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private AdListener listener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
