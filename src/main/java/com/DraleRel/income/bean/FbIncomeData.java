/*
 * Wraps an Audience Network native ad as an IncomeData list item, plus a type string and two flags
 * that callers set.
 */
package com.DraleRel.income.bean;

import com.facebook.ads.NativeAd;

public class FbIncomeData extends IncomeData {
    public NativeAd _Ad;
    public String type;
    public boolean hasReport;
    public boolean hasPlayAnim;

    public FbIncomeData(NativeAd nativeAd) {
        this._Ad = nativeAd;
    }
}
