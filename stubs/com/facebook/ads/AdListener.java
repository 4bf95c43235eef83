// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here: requests report no fill.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
