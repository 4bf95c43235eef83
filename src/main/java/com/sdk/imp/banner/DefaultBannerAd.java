/*
 * Renders a banner from the markup in the "Html-Response-Body" parameter: missing or empty markup
 * fails at once with ERROR_NO_CONTENT, otherwise a BannerAdView loads it and a BannerWebClient
 * reports load, failure and clicks.
 */
package com.sdk.imp.banner;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.imp.view.BannerAdView;

import java.util.Map;

/**
 * Default banner: the ad markup in a BannerAdView.
 */
public class DefaultBannerAd implements AdRenderer {
    /** Error code for a banner without markup. */
    public static final int ERROR_NO_CONTENT = 123;

    @Override
    public void render(Context context, AdRendererListener listener, Map<String, String> params) {
        String html = params == null ? null : params.get("Html-Response-Body");
        if (TextUtils.isEmpty(html)) {
            if (listener != null) {
                listener.onAdFailed(ERROR_NO_CONTENT);
            }
            return;
        }
        BannerAdView view = new BannerAdView(context);
        // The client is set before loadHtml so the first finished page load reaches the listener.
        view.setWebViewClient(new BannerWebClient(listener, view));
        view.loadHtml(html);
    }
}
