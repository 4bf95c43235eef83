/*
 * Context-keyed ad contract: load an ad by unit id with a listener, show it, then destroy it.
 */
package com.DraleRel.income.provider;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public interface AdProvider {
    void show (Context context);

    void load (Context context, AdListener adListener, String adId);

    void destroy (Context context);
}
