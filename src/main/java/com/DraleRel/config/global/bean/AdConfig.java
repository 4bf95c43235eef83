/*
 * Ad-related remote settings; ConfigBean uses defaults of 4, 1 and 2 when this whole object is
 * absent.
 */
package com.DraleRel.config.global.bean;

import java.io.Serializable;

public class AdConfig implements Serializable {
    public AdUnitIds adUnitIds;
    public int splashAdCount;
    public int interstitialAdCount;
    public int showDlAdThreshold;
}
