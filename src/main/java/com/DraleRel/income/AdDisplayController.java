/*
 * Keeps one ad from a caller-supplied provider loaded and shows it on request. The constructor
 * loads at once. When the ad opens, the listener reports it, destroys the current ad and posts a
 * reload 500 ms later through DelayedExecutor, so the next ad is ready for the next show.
 * release(true) also drops the callback and context, after which loadAd returns early.
 */
package com.DraleRel.income;

import android.content.Context;

import com.DraleRel.income.provider.AdProvider;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.google.android.gms.ads.AdListener;

public class AdDisplayController {
    private Context context;
    private AdProvider currentAd;
    private String unitId;
    private AdCallback callback;
    private AdOpenedListener adListener;

    public AdDisplayController(Context context, String unitId, AdCallback callback) {
        this.context = context;
        this.unitId = unitId;
        this.callback = callback;
        this.adListener = new AdOpenedListener();
        loadAd();
    }

    private void loadAd(){
        if (AndroidUtilsCompat.isInvalidContext(context) || callback == null || !callback.shouldLoad())
            return;
        // The existing provider is destroyed only when the callback hands back a different object;
        // if it returns the same object, that object is loaded again as is.
        if (currentAd != null) {
            AdProvider ad = callback.getAdProvider();
            if (ad != currentAd) {
                currentAd.destroy(context);
                currentAd = ad;
            }
        } else {
            currentAd = callback.getAdProvider();
        }
        if (currentAd != null)
            currentAd.load(context,adListener,unitId);
    }

    public void release(boolean releaseCtx) {
        // Cancels any pending reload so that it cannot fire after release.
        if (reloadTask != null) {
            DelayedExecutor.getInstance().removeCallbacks(reloadTask);
        }
        if (currentAd != null) {
            currentAd.destroy(context);
        }
        if (releaseCtx) {
            callback = null;
            context = null;
            adListener = null;
        }
    }

    public void show() {
        if (AndroidUtilsCompat.isInvalidContext(context))
            return;
        if (currentAd != null)
            currentAd.show(context);
    }

    private ReloadTask reloadTask;

    // Once an ad is opened, the next one is loaded after a short delay
    private class AdOpenedListener extends AdListener {

        @Override
        public void onAdOpened() {
            if (callback != null) {
                callback.onAdShown();
            }
            // release(false) keeps the callback and context, which the posted ReloadTask needs in
            // order to load again.
            release(false);
            // One ReloadTask is created lazily and reused, so removeCallbacks in release can
            // cancel it.
            if (reloadTask == null) {
                reloadTask = new ReloadTask();
            }
            DelayedExecutor.getInstance().postDelayed(reloadTask, 500);
        }
    }

    private class ReloadTask implements Runnable {

        @Override
        public void run() {
            if (AndroidUtilsCompat.isInvalidContext(context)) {
                return;
            }
            loadAd();
        }
    }

    public interface AdCallback {
        boolean shouldLoad();

        AdProvider getAdProvider();

        void onAdShown();
    }
}
