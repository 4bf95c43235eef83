/*
 * Turns a banner's HTML into an ad view. The constructor picks a renderer class and builds its
 * parameter map. show() then hands both to the renderer, with this object as its listener. The
 * renderer's events are passed on to the BannerAdCallback, and a failed creation or a missing
 * renderer both surface as error 123 through onAdFailed.
 */
package com.sdk.imp;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.sdk.imp.banner.AdFactory;
import com.sdk.imp.banner.AdRenderer;
import com.sdk.imp.banner.DefaultBannerAd;
import com.sdk.imp.banner.html.HtmlBannerAd;
import com.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class BannerAdController implements AdRenderer.AdRendererListener {
    private Context context;
    private BannerAdCallback listener;
    private AdRenderer renderer;
    private String content;
    private String posId;
    private Map<String, String> params;

    public BannerAdController(Context context, BannerAdCallback listener, String html, boolean isCustom, String posId) {
        this.context = context;
        this.listener = listener;
        this.content = html;
        this.posId = posId;
        // Plain banners use DefaultBannerAd, and isCustom switches to HtmlBannerAd; AdFactory
        // builds whichever class name is chosen.
        String className = DefaultBannerAd.class.getName();
        if (isCustom) {
            className = HtmlBannerAd.class.getName();
        }

        try {
            "banner create class name =".concat(String.valueOf(className));
            LogUtils.e();
            renderer = AdFactory.createRenderer(className);
            params = new HashMap<>();
            // The renderer receives the raw HTML under "Html-Response-Body" and the placement id
            // under "posid".
            params.put("Html-Response-Body", content);
            params.put("posid", this.posId);
        } catch (Exception e) {
            // If the factory throws, renderer stays null and the listener hears error 123 before
            // the constructor returns; a later show() reports 123 again.
            notifyError(123);
        }
    }

    public final void show() {
        if (renderer != null) {
            LogUtils.e();
            renderer.render(context, this, params);
        } else {
            notifyError(123);
        }
    }

    @Override
    public final void onAdLoaded(View view) {
        LogUtils.e();
        if (listener != null) {
            listener.onAdLoaded(view);
        }
    }

    @Override
    public final void onAdFailed(int errorCode) {
        "banner custom load failed ,and error = ".concat(String.valueOf(errorCode));
        LogUtils.e();
        notifyError(errorCode);
    }

    private void notifyError(int error) {
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    @Override
    public final void onAdReady() {
        LogUtils.e();
        if (listener != null) {
            listener.onAdShown();
        }
    }

    @Override
    public final void onAdClicked(Uri uri) {
        LogUtils.e();
        // Clicks that carry no URI are dropped rather than forwarded.
        if (listener != null && uri != null) {
            listener.onAdClicked(uri);
        }
    }

    /**
     * Impression and close events are only logged, because the callback has no method for them.
     */
    @Override
    public final void onAdImpression() {
        LogUtils.e();
    }

    @Override
    public final void onAdClosed() {
        LogUtils.e();
    }

    public interface BannerAdCallback {
        void onAdShown();

        void onAdFailed(int error);

        void onAdClicked(Uri uri);

        void onAdLoaded(View v);
    }
}
