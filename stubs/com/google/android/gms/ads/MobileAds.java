// Stand-in for Google Mobile Ads (play-services-ads), which is not available here: requests report no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String sAppId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        sAppId = applicationCode;
    }

    public static void initialize(Context context) {
    }

    public static String getApplicationId() {
        return sAppId;
    }
}
