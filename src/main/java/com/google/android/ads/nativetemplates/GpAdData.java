/*
 * Wraps a UnifiedNativeAd with a type label and two boolean flags, all public and mutable.
 */
package com.google.android.ads.nativetemplates;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class GpAdData {
    public UnifiedNativeAd adBean;
    public String type;
    public boolean reportShow;
    public boolean hasPlayAnim;

    public GpAdData(UnifiedNativeAd adBean) {
        this.adBean = adBean;
    }
}
