/*
 * Loads a splash ad from a JSON copy kept in shared preferences and shows it in a ZKSplashADView,
 * passing lifecycle events to an AdCallback. load() queues ReadCacheTask on the
 * BackgroundExecutor. The task parses the stored ad into adInfo and signals onStart, or starts
 * SplashADCacheService when nothing is stored. obtainView() then builds the view from adInfo, and
 * the view's callbacks drive the report methods and the AdCallback. The started flag lets only one
 * load run until destroy() resets it.
 */
package com.DraleRel.income.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.income.bean.ZKADData;
import com.DraleRel.income.listener.AdCallback;
import com.DraleRel.income.provider.AdManager;
import com.DraleRel.income.storge.SplashADCacheService;
import com.DraleRel.income.view.ZKSplashADView;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashADPresenter extends BaseAdSource implements AdManager, ZKSplashADView.SplashViewCallback {


    private ZKSplashADView adView;
    /**
     * Set by the first load() and cleared only by destroy(), so further load() calls before
     * destroy() do not read the cache again.
     */
    private AtomicBoolean started;
    private String slotId;
    private ReadCacheTask loadTask;
    private AdCallback callback;
    private Context context;
    /**
     * Written by ReadCacheTask on a background thread and read by obtainView, hence volatile; it
     * is null until a stored ad is parsed and again after destroy().
     */
    private volatile ZKADData.ZKADInfo adInfo;

    public SplashADPresenter(String sId) {
        slotId = sId;
        started = new AtomicBoolean(false);
    }

    @Override
    public void load(Context context, AdCallback callback) {
        // The callback and context are replaced even when the started check returns early, so a
        // repeated call still sends later events to the newest callback.
        this.callback = callback;
        this.context = context;
        if (!started.compareAndSet(false, true)) return;
        if (adView != null) {
            adView.release();
            adView = null;
        }
        // A task left from an earlier run is taken off the executor before it is queued again, and
        // the same instance is reused.
        if (loadTask != null) {
            BackgroundExecutor.getInstance().remove(loadTask);
        } else {
            loadTask = new ReadCacheTask();
        }
        // the cached ad info is read after a short delay
        BackgroundExecutor.getInstance().executeDelayed(loadTask, 2500);
        reportLoad();
    }

    @Override
    public View obtainView(Context context, AdCallback callback) {
        // Without parsed ad data a load is started and null is returned; the caller has to ask
        // again after the callback reports onStart.
        if (adInfo == null) {
            load(context, callback);
            return null;
        } else {
            if (adView != null) {
                adView.release();
                adView = null;
            }
            // showAd builds no view when the context is invalid, and adView was just cleared, so
            // null is returned in that case too.
            showAd(adInfo);
            return adView;
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.release();
            adView = null;
        }
        if (loadTask != null) {
            BackgroundExecutor.getInstance().remove(loadTask);
            loadTask = null;
        }
        // Resetting started lets the next load() run from the start, and dropping adInfo makes
        // obtainView begin a fresh load.
        this.context = null;
        started.set(false);
        callback = null;
        adInfo = null;
    }

    @Override
    protected String getUnitId() {
        return slotId;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onCountdownStart() {
        reportShow();
        if (callback != null) {
            callback.onShow();
        }
        // refresh the cached splash ad for the next launch
        if (context != null)
            context.startService(new Intent(AppContext.getContext(), SplashADCacheService.class));
    }

    @Override
    public void onFinish(boolean visible) {
        reportClose();
        if (callback != null) {
            if (visible) {
                callback.onClick();
            } else {
                callback.onTimeout();
            }
        }
    }

    @Override
    public void onAdClick() {
        reportClick();
        if (callback != null) {
            callback.onFail();
        }
    }

    /**
     * Any previous view is released before a new one is created, so at most one ZKSplashADView is
     * held.
     */
    private void showAd(ZKADData.ZKADInfo info) {
        if (AndroidUtilsCompat.isContextInvalid(context)) {
            return;
        }
        if (adView != null) {
            adView.release();
            adView = null;
        }
        adView = new ZKSplashADView(context);
        adView.setCallback(this);
        adView.showAd(info);
    }

    private class ReadCacheTask implements Runnable {
        @Override
        public void run() {
            // destroy() may clear the fields meanwhile on the main thread, so each is read once.
            Context ctx = context;
            if (AndroidUtilsCompat.isContextInvalid(ctx))
                return;
            // The file name and key match those written by SplashADCacheService.saveAdInfo, where
            // an empty string means no ad is stored.
            String cache = SpUtils.getString("dralerel_config", "KEY_SPLASH_AD_INFO", "");
            if (!TextUtils.isEmpty(cache)) {
                try {
                    // On malformed JSON, adInfo keeps whatever value it had before.
                    adInfo = new Gson().fromJson(cache, ZKADData.ZKADInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            ZKADData.ZKADInfo info = adInfo;
            // adType and adId are inherited fields that receive the ad's values before onStart is
            // signalled.
            if (info != null) {
                adType = info.advertisers;
                adId = info.adId;
                DelayedExecutor.getInstance().execute(this::notifyReady);
            } else {
                // With nothing stored, the cache service is started to fetch an ad, and this run
                // never signals onStart.
                ctx.startService(new Intent(AppContext.getContext(), SplashADCacheService.class));
            }
        }

        private void notifyReady() {
            if (callback != null) callback.onStart();
        }
    }
}
