// Stand-in for com.facebook.applinks.AppLinkData (Facebook app-links SDK, not on the class path).
// A deferred app link is the link an ad click left on Facebook's servers for a fresh install. Here
// no server is asked: the install has no deferred link, so the handler hears null, on a
// background thread as the SDK calls it.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;
    private final Bundle argumentBundle;

    AppLinkData(Uri targetUri, Bundle argumentBundle) {
        this.targetUri = targetUri;
        this.argumentBundle = argumentBundle;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        if (completionHandler == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        }, "AppLinkData").start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }
}
