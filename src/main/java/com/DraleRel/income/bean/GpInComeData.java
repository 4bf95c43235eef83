/*
 * Wraps a Google unified native ad in a GpAdData created by the constructor, and stores whether it
 * loaded in the inherited isLoaded flag.
 */
package com.DraleRel.income.bean;

import com.google.android.ads.nativetemplates.GpAdData;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class GpInComeData extends IncomeData {

    public GpAdData gpAdDatal;

    public GpInComeData(boolean isLoaded, UnifiedNativeAd unifiedNativeAd) {
        this.isLoaded = isLoaded;
        gpAdDatal = new GpAdData(unifiedNativeAd);
    }
}
