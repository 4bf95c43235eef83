/*
 * Fetches a desktop popup with getDauAlert(type) and acts on it according to type. Type 0
 * prefetches: it warms the Fresco disk cache with the two images and stores the info as JSON in
 * the "dralerel_config" prefs. Any other type opens ScreenActivity at once, but only while the app
 * is in the background, and then clears the stored JSON. Request and result stats go out in both
 * cases.
 */
package com.DraleRel.fcm.request;

import android.content.Intent;

import com.DraleRel.api.ApiManager;
import com.DraleRel.fcm.local.ScreenActivity;
import com.DraleRel.fcm.model.ScreenPushData;
import com.DraleRel.utils.AppActivityTracker;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.dralerel.network.NetworkRequester;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

public class ScreenPushRequest extends NetworkRequester {

    public void requestScreenPush(final int type) {
        ApiManager.ApiService api = ApiManager.getInstance().getService();
        if (api != null) {
            request(api.getDauAlert(type), new LoadListenerAdapter<ScreenPushData>() {
                @Override
                public void onSuccess(ScreenPushData data, RequestTracker tracker) {
                    if (type == 0) {
                        cacheScreenPushImages(data.data.alert);
                    } else {
                        // A negative status means the popup is skipped. The same status >= 0 rule
                        // gates caching.
                        if (data.data.alert.status >= 0) {
                            showScreenPush(data.data.alert);
                        }
                    }
                    StatDispatcher.dispatch("desktop_popup_result", new StatEntity("1", "success"));
                }

                @Override
                public void onError(RequestTracker tracker, int errorNo, String errorMsg) {
                    // An error with errorNo 0 is counted as result "0" under the "success" label.
                    // Any other code is counted as "fail".
                    if (errorNo == 0) {
                        StatDispatcher.dispatch("desktop_popup_result", new StatEntity("0", "success"));
                    } else {
                        StatDispatcher.dispatch("desktop_popup_result", new StatEntity("", "fail"));
                    }
                }
            });
        }
        // The request stat is sent even when no API service exists and no request is made.
        StatDispatcher.dispatch("desktop_popup_request", new StatEntity());
    }

    private void cacheScreenPushImages(ScreenPushData.ScreenPushInfo info) {
        if (info != null && info.status >= 0) {
            // The image URLs are used directly as keys in Fresco's main file cache. Each image is
            // preloaded only when no cached file is found for its key.
            com.facebook.binaryresource.FileBinaryResource cacheBigPic = (com.facebook.binaryresource.FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(info.big_pic));
            com.facebook.binaryresource.FileBinaryResource cacheSmallPic = (com.facebook.binaryresource.FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(info.small_pic));
            if (cacheBigPic == null || cacheBigPic.getFile() == null) {
                ImageLoader.preload(info.big_pic, new NoOpDataSubscriber());
            }
            if (cacheSmallPic == null || cacheSmallPic.getFile() == null) {
                ImageLoader.preload(info.small_pic, new NoOpDataSubscriber());
            }
            Gson gson = new Gson();
            // The stored JSON lets the popup be shown later. showScreenPush resets it to "" after
            // launching.
            SpUtils.put("dralerel_config", "screen_push_info", gson.toJson(info));
        }
    }

    private void showScreenPush(ScreenPushData.ScreenPushInfo info) {
        if (info == null) {
            return;
        }
        // The popup is launched only when the tracker reports the app in the background. Otherwise
        // the call returns and the stored info is kept.
        if (!AppActivityTracker.getInstance().isInBackground(true)) {
            return;
        }
        Intent intent = new Intent(AppContext.getContext(), ScreenActivity.class);
        intent.putExtra("push_info", info);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);

        SpUtils.put("dralerel_config", "screen_push_info", "");

    }

    /**
     * The preload results are discarded. The subscriber exists only so ImageLoader.preload has a
     * receiver, and the images just end up in the cache.
     */
    private class NoOpDataSubscriber extends
            BaseDataSubscriber {

        @Override
        protected void onNewResultImpl(DataSource dataSource) {
        }

        @Override
        protected void onFailureImpl(DataSource dataSource) {
        }
    }
}
