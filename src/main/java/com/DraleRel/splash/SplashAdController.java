/*
 * Wraps the splash ad provider returned by the income AdManager, starts its load as soon as it is
 * constructed and acts as its own callback. When the provider reports start, it obtains the ad
 * view once and tells the listener the ad is ready; tryShowAd then places that view into the
 * fragment's ad container. Fail, click and timeout become onAdFinished, with fail marked as an
 * error. Each of these callbacks is ignored once the context is destroyed. destroy releases the
 * provider and clears the context, listener and view.
 */
package com.DraleRel.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.income.listener.AdCallback;
import com.DraleRel.income.provider.AdManager;
import com.DraleRel.splash.view.SplashRootView;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class SplashAdController implements AdManager, AdCallback {

    interface SplashAdListener {
        /**
         * Splash ad process complete and finish current page
         *
         * @param isErrorFinish false when stopped normally,
         *                      true when stopped because the ad failed
         */
        void onAdFinished(boolean isErrorFinish);

        /**
         * Ready to show Ad
         */
        void onAdReady();

    }

    /**
     * Does the actual loading and display; every AdManager method here delegates to it.
     */
    private AdManager adProvider;
    /**
     * Null until the first onStart; a non-null value means an ad view is available to place.
     */
    private View adView;
    private SplashAdListener listener;
    private Context context;

    SplashAdController(Context context) {
        this.context = context;
        // Loading begins before setListener is called, so any callback arriving earlier finds a
        // null listener and is dropped by the null checks.
        adProvider = com.DraleRel.income.AdManager.getSplashAd();
        load(context, this);
    }

    void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (AndroidUtilsCompat.isDestroyed(context)) {
            return;
        }
        if (adView == null) {
            // Only one AdView chance
            adView = obtainView(context, this);
            if (listener != null) {
                listener.onAdReady();
            }
        }
    }

    @Override
    public void onFail() {
        if (AndroidUtilsCompat.isDestroyed(context)) {
            return;
        }
        if (listener != null) {
            listener.onAdFinished(true);
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClick() {
        if (AndroidUtilsCompat.isDestroyed(context)) {
            return;
        }
        // A click ends the splash as a normal finish, the same as a timeout.
        if (listener != null) {
            listener.onAdFinished(false);
        }
    }

    @Override
    public void onTimeout() {
        if (AndroidUtilsCompat.isDestroyed(context)) {
            return;
        }
        if (listener != null) {
            listener.onAdFinished(false);
        }
    }

    /**
     * Returns true whenever an ad view exists, even for the default placeholder or when no ad_root
     * container is found and nothing is attached; the fragment treats true as an ad being shown.
     */
    boolean tryShowAd(View rootView) {
        if (adView != null) {
            if (!isDefaultAdView()) {
                FrameLayout rootLayout = rootView.findViewById(R.id.ad_root);
                if (rootLayout != null) {
                    int screenWidth = ScreenUtils.getScreenWidth(rootView.getContext());
                    // Fixed 360:540 aspect, so height is 1.5 times width: a 1080 px screen gives
                    // 1080 * 540 / 360 = 1620 px, and multiplying first keeps integer precision.
                    int adHeight = screenWidth * 540 / 360;
                    FrameLayout.LayoutParams paras = new FrameLayout.LayoutParams(screenWidth, adHeight);
                    paras.topMargin = SplashRootView.insetTop;
                    rootLayout.addView(adView, paras);
                    AppPrefsCache.recordSplashAd();
                }
                // The splash background is hidden 500 ms later; this is scheduled for every
                // non-default view, even when ad_root was not found.
                rootView.postDelayed(() -> hideSplashBackground(rootView, rootLayout), 500);
            }
            return true;
        } else {
            return false;
        }
    }

    private static void hideSplashBackground(View rootView, FrameLayout rootLayout) {
        View spk = rootView.findViewById(R.id.splash_bk);
        if (spk != null) {
            spk.setVisibility(View.GONE);
        }
        if (rootLayout != null) {
            rootLayout.setForeground(null);
        }
    }

    /**
     * A placeholder ad view is recognised by a String tag equal to "default"; such a view is never
     * attached, and the fragment then waits only 1 s before moving on.
     */
    boolean isDefaultAdView() {
        return adView != null && adView.getTag() instanceof String &&
                TextUtils.equals("default", adView.getTag().toString());
    }


    @Override
    public void load(Context context, AdCallback adCallback) {
        adProvider.load(context, adCallback);
    }

    @Override
    public View obtainView(Context context, AdCallback adCallback) {
        return adProvider.obtainView(context, adCallback);
    }

    @Override
    public void destroy() {
        adProvider.destroy();
        // With the listener cleared, later provider callbacks can no longer reach the fragment.
        context = null;
        listener = null;
        adView = null;
    }

    @Override
    public void pause() {
        adProvider.pause();
    }

    @Override
    public void resume() {
        adProvider.resume();
    }
}
