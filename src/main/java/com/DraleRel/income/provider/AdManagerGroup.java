/*
 * Combines a fixed pair of splash ad managers behind one AdManager. The constructor initializes
 * AdSdk with the application context. The first load on a live Activity builds a video-card
 * manager and a second splash presenter and loads both, and later calls reuse them. obtainView
 * asks them in that order and returns the first non-null view. pause, resume and destroy go to
 * every member, and destroy also empties the list so the next load builds fresh members.
 */
package com.DraleRel.income.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.DraleRel.income.FeedAdUnits;
import com.DraleRel.income.ad.SplashADPresenter;
import com.DraleRel.income.ad.SplashVideoCard;
import com.DraleRel.income.listener.AdCallback;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.sdk.api.AdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdManagerGroup implements AdManager {
    private List<AdManager> managers;

    public AdManagerGroup() {
        AdSdk.init(AppContext.getContext(), false, true);
        managers = Collections.synchronizedList(new ArrayList<>());
    }

    @Override
    public void load(Context context, AdCallback callback) {
        // Loading needs a live Activity; application or service contexts and destroyed activities
        // are ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        if (AndroidUtilsCompat.isContextDestroyed(context)) {
            return;
        }

        // Members are created only when the list is empty, which means on first use or after
        // destroy.
        if (managers.isEmpty()) {
            AdManager splashVideoCard = new SplashVideoCard(FeedAdUnits.getInstance().getAdxSplashVideoId());
            AdManager zkSplashAd = new SplashADPresenter(FeedAdUnits.getInstance().getZkSplashId());
            managers.add(splashVideoCard);
            managers.add(zkSplashAd);
        }

        for (AdManager manager : managers) {
            manager.load(context, callback);
        }
    }

    @Override
    public View obtainView(Context context, AdCallback callback) {
        if (!(context instanceof Activity)) {
            return null;
        }
        if (AndroidUtilsCompat.isContextDestroyed(context)) {
            return null;
        }

        for (AdManager manager : managers) {
            View view = manager.obtainView(context, callback);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        for (AdManager manager : managers) {
            manager.destroy();
        }
        managers.clear();
    }

    @Override
    public void pause() {
        for (AdManager manager : managers) {
            manager.pause();
        }
    }

    @Override
    public void resume() {
        for (AdManager manager : managers) {
            manager.resume();
        }
    }
}
