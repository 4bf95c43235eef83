package com.sdk.imp.banner;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import java.util.Map;

/**
 * Builds the view of one banner ad from its parameters ("Html-Response-Body": the markup,
 * "posid") and reports what happens to it.
 */
public interface AdRenderer {

    void render(Context context, AdRendererListener listener, Map<String, String> params);

    interface AdRendererListener {
        /** The banner view is built and its page loaded. */
        void onAdLoaded(View view);

        void onAdFailed(int errorCode);

        /** The user tapped the banner (sent before onAdClicked with the target). */
        void onAdReady();

        void onAdClicked(Uri uri);

        void onAdImpression();

        void onAdClosed();
    }
}
