// Stand-in for Google Mobile Ads (play-services-ads), which is not available here: requests report no fill.
// The native ad assets (never delivered by the stand-in loader).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getStore();

    public abstract String getAdvertiser();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract NativeAd.Image getIcon();

    public abstract void destroy();
}
