package com.sdk.imp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sdk.api.AdHolder;
import com.sdk.api.AdSdk;
import com.sdk.imp.internal.AdEventReporter;

/**
 * Handles a click on a shown video ad: fires its click trackers and opens its click-through
 * (app links through the system, web pages in the SDK's browser page), then tells the listener.
 */
public class AdProcessor {

    public static void process(AdInfo info, AdHolder.ClickListener listener) {
        if (info == null) {
            return;
        }
        java.util.List<String> trackers = info.getTrackingUrls().get(AdController.AdEvent.CLICK_TRACKING);
        if (trackers != null) {
            for (String url : trackers) {
                AdEventReporter.reportUrl(url);
            }
        }
        Context context = AdSdk.getAppContext();
        String target = !TextUtils.isEmpty(info.getDeepLink()) ? info.getDeepLink() : info.getClickThrough();
        if (context != null && !TextUtils.isEmpty(target)) {
            Uri uri = Uri.parse(target);
            try {
                if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    IntentHelper.openInBrowser(context, uri);
                } else {
                    IntentHelper.openWithFallback(context, uri);
                }
            } catch (Exception ignored) {
            }
        }
        if (listener != null) {
            listener.onClick();
        }
    }
}
