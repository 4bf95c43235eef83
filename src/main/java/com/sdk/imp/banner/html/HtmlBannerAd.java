/*
 * Renders a banner from the "Html-Response-Body" markup inside a WebAdContainer: missing or empty
 * markup fails with DefaultBannerAd's ERROR_NO_CONTENT, otherwise the container's web view loads
 * it.
 */
package com.sdk.imp.banner.html;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.imp.banner.AdRenderer;
import com.sdk.imp.banner.BannerWebClient;
import com.sdk.imp.banner.DefaultBannerAd;
import com.sdk.imp.view.web.WebAdContainer;

import java.util.Map;

/**
 * Custom (download-app) banner: the ad markup in a WebAdContainer, whose web view can later open
 * the app's package url.
 */
public class HtmlBannerAd implements AdRenderer {

    @Override
    public void render(Context context, AdRendererListener listener, Map<String, String> params) {
        String html = params == null ? null : params.get("Html-Response-Body");
        if (TextUtils.isEmpty(html)) {
            if (listener != null) {
                listener.onAdFailed(DefaultBannerAd.ERROR_NO_CONTENT);
            }
            return;
        }
        WebAdContainer container = new WebAdContainer(context);
        // The whole container, not its inner web view, is what BannerWebClient later hands to
        // onAdLoaded; the client is set before loadHtml so the first finished load is seen.
        container.getWebView().setWebViewClient(new BannerWebClient(listener, container));
        container.getWebView().loadHtml(html);
    }
}
