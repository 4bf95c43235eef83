/*
 * Every method returns at once without touching its arguments, so load, show and destroy have no
 * effect and need no order.
 */
package com.DraleRel.income.provider;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class NoOpAdProvider implements AdProvider {
    @Override
    public void show (Context context) {
        return;
    }

    @Override
    public void load (Context context, AdListener adListener, String adId) {
        return;
    }

    @Override
    public void destroy (Context context) {
        return;
    }
}
