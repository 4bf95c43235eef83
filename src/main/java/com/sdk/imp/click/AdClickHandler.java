package com.sdk.imp.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sdk.imp.IntentHelper;
import com.sdk.imp.internal.AdEventReporter;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.LogUtils;
import com.sdk.utils.ThreadHelper;
import com.sdk.utils.UrlUtils;

/**
 * Opens what a clicked ad points at: the promoted app when it is installed, else its package url
 * (store or download page), else its link url (http(s) in the in-app browser page, other schemes
 * by a view intent). The click tracking url is reported once per click.
 */
public final class AdClickHandler {

    public interface AdRequestCallback {
        /** The click was handled (or could not be). */
        void onFinish();
    }

    private AdClickHandler() {
    }

    public static void handleClick(Context context, String posId, AdData ad) {
        handleClick(context, posId, ad, null);
    }

    public static void handleClick(final Context context, final String posId, final AdData ad,
                                   final AdRequestCallback callback) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context != null && ad != null) {
                        AdEventReporter.reportUrl(ad.getClickTrackingUrl());
                        open(context, ad);
                    }
                } catch (Exception e) {
                    LogUtils.warn();
                } finally {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        });
    }

    private static void open(Context context, AdData ad) throws Exception {
        String pkg = ad.getPkg();
        if (UrlUtils.isPackageInstalled(context, pkg)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null) {
                IntentHelper.startActivityOrThrow(context, launch, "Unable to launch " + pkg);
                return;
            }
        }
        String target = !TextUtils.isEmpty(ad.getPkgUrl()) ? ad.getPkgUrl() : ad.getLinkUrl();
        if (TextUtils.isEmpty(target) && !TextUtils.isEmpty(pkg)) {
            target = "market://details?id=" + pkg;
        }
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Uri uri = Uri.parse(target);
        if (UrlUtils.isValidUrl(target)) {
            IntentHelper.openInBrowser(context, uri);
        } else {
            IntentHelper.openWithFallback(context, uri);
        }
    }
}
