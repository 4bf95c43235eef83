package com.sdk.imp.banner;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of a banner page: the first finished load hands the banner view over (and counts as
 * the impression), a load error fails the banner, a followed link is a click on the banner.
 */
public class BannerWebClient extends WebViewClient {
    /** Error code for a banner page that could not be loaded. */
    public static final int ERROR_PAGE_LOAD = 127;

    private final AdRenderer.AdRendererListener listener;
    private final View bannerView;
    private boolean loaded;
    private boolean failed;

    public BannerWebClient(AdRenderer.AdRendererListener listener, View bannerView) {
        this.listener = listener;
        this.bannerView = bannerView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (loaded || failed) {
            return;
        }
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(bannerView);
            listener.onAdImpression();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (loaded || failed) {
            return;
        }
        failed = true;
        if (listener != null) {
            listener.onAdFailed(ERROR_PAGE_LOAD);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null && url != null) {
            listener.onAdReady();
            listener.onAdClicked(Uri.parse(url));
        }
        return true;
    }
}
