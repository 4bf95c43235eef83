/*
 * Loads the material for a video card ad, handling only app show type 3. The ad's HTML cache key
 * plus its position id is looked up through CacheLoader; ModelLoadListener either reuses a cached,
 * unexpired AdInfo or removes the entry and runs VastParser in the background, saving the parsed
 * model back to the cache. The resulting AdInfo then goes to an AdInfoCallback that downloads the
 * media file through ImageLoader, preloads the ad's images and icon one at a time, and finally
 * posts the HTML-to-local-path map and the model to the LoadCallback on the UI thread. Start times
 * for timing reports are held in static fields shared by all loads.
 */
package com.sdk.imp;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.api.Const;
import com.sdk.api.InternalAdError;
import com.sdk.api.VideoCardAd;
import com.sdk.imp.cache.CacheLoader;
import com.sdk.imp.image.ImageLoader;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.internal.loader.AdLoaderConfig;
import com.sdk.utils.BackgroundExecutor;
import com.sdk.utils.NetworkUtils;
import com.sdk.utils.ThreadHelper;
import com.sdk.utils.UrlUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialLoader {

    static final String TAG = VideoCardAd.class.getSimpleName() + ":" + MaterialLoader.class.getSimpleName();
    /**
     * Set just before the media download starts; DownloadCallback subtracts it to report download
     * time.
     */
    static long downloadStartTime;
    /**
     * Set just before the cache lookup; parse success and failure events report time elapsed since
     * it.
     */
    static long loadStartTime;


    public static void loadMaterial(final VideoCardAd ad, final Context context, final AdData data, final LoadCallback callback) {
        new StringBuilder("loadMaterialInternal: ad title = ").append(data.getTitle());

        final HashMap<String, String> materialPaths = new HashMap<String, String>();

        // Any other show type fails at once with a message naming it, e.g. "invalid app show type
        // [2]".
        if (data.getAppShowType() == 3) {

            try {

                final String htmlKey = MaterialUtils.toCacheKey(data.getHtml());

                final AdInfoCallback resultCallback = new AdInfoCallback() {
                    @Override
                    public void onSuccess(final AdInfo info) {
                        // Goes on only with a model whose material type is not 1 or whose package
                        // is not installed; otherwise, including a null model, APP_EXISTED_ERROR
                        // is posted.
                        if (info != null && (info.getMtType() != 1 || !UrlUtils.isPackageInstalled(context, data.getPkg()))) {
                            final String downloadUrl = info.getDownloadUrl(context);
                            // A model without valid media fails with MEDIA_TYPE_ERROR and nothing
                            // is downloaded.
                            if (info.isValidMedia()) {
                                // 请求图片
                                downloadStartTime = System.currentTimeMillis();
                                ad.trackEvent(Const.Event.DOWNLOAD_START, 0, 0);

                                // Saves the material, then preloads the ad's images and icon before reporting success
                                final class DownloadCallback implements ImageLoader.ImageLoadCallback, Completion {
                                    /**
                                     * Stores the media file's local path under the ad's HTML,
                                     * reports size and time, then starts preloading the extra
                                     * images.
                                     */
                                    @Override
                                    public void onSuccess(String key, String path, boolean cacheExisted) {
                                        materialPaths.put(data.getHtml(), path);
                                        File image = new File(path);
                                        // A path that does not exist on disk is reported with size
                                        // 0.
                                        final long fileSize = image.exists() ? image.length() : 0;
                                        // A file already in the cache reports a download time of
                                        // 0; otherwise the time since downloadStartTime, e.g.
                                        // 1,500 ms.
                                        final long timeCost = cacheExisted ? 0 : (System.currentTimeMillis() - downloadStartTime);
                                        ad.trackEventWithVideo(Const.Event.DOWNLOAD_SUCCESS, 0, timeCost, fileSize, key);
                                        if (info == null) {
                                            runCompletion(this);
                                        } else {
                                            // Collects every image URL from all AdImage entries,
                                            // then appends the icon URL last; preloadUrls calls
                                            // onComplete only after the final URL finishes.
                                            ArrayList<String> urls = new ArrayList<String>();
                                            List<AdInfo.AdImage> images = info.getAdImages();
                                            if (images != null && images.size() > 0) {
                                                for (AdInfo.AdImage adImage : images) {
                                                    if (adImage.getImageUrls() == null || adImage.getImageUrls().size() < 0) {
                                                        continue;
                                                    }
                                                    final List<String> imageUrls = adImage.getImageUrls();
                                                    urls.addAll(imageUrls);
                                                }
                                            }
                                            final String iconUrl = info.getIconUrl();
                                            urls.add(iconUrl);
                                            preloadUrls(context, urls, this);
                                        }
                                    }

                                    @Override
                                    public void onFailed(String key, InternalAdError error) {
                                        // The failure is posted to the UI before tracking; a null
                                        // error is tracked with code -1.
                                        notifyFailed(callback, error);
                                        final int errorCode = error != null ? error.getErrorCode() : -1;
                                        ad.trackEventWithVideo(Const.Event.DOWNLOAD_FAIL, errorCode, (System.currentTimeMillis() - downloadStartTime), 0, key);
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Called once preloading ends; the map holds only the
                                        // media file path, keyed by the ad's HTML.
                                        notifyLoaded(callback, materialPaths, info);
                                    }
                                }
                                // The third argument is true only when the ad autoplays and the
                                // device is not on Wi-Fi.
                                ImageLoader.load(context, downloadUrl, (ad.isAutoPlay() && !NetworkUtils.isWifi(context)), new DownloadCallback());
                            } else {
                                // not supported resource type
                                notifyFailed(callback, InternalAdError.MEDIA_TYPE_ERROR);
                            }
                            // Returns so the APP_EXISTED_ERROR path below runs only when the first
                            // check fails.
                            return;
                        }
                        notifyFailed(callback, InternalAdError.APP_EXISTED_ERROR);
                    }

                    @Override
                    public void onError(InternalAdError error) {
                        new StringBuilder("onFailed: vast tag parse failed. error = ").append(error.getErrorMessage());
                        notifyFailed(callback, error);
                    }
                };

                loadStartTime = System.currentTimeMillis();
                // Adding the position id keeps separate cache entries for the same HTML shown at
                // different positions.
                final String key = htmlKey + data.getPosid();
                CacheLoader.load(key, new ModelLoadListener(ad, data, resultCallback, context, htmlKey, key));

            } catch (Exception e) {
                // Catches only exceptions thrown while setting up the lookup; errors later in
                // callbacks are reported through their own failure paths.
                notifyFailed(callback, InternalAdError.EXCEPTION_ERROR.withMessage(e.getMessage()));
                return;
            }

        } else {
            new StringBuilder("loadMaterialInternal: invalid app show type = ").append(data.getAppShowType());
            notifyFailed(callback, InternalAdError.UNKNOWN_ERROR.withMessage("invalid app show type [" + data.getAppShowType() + "]"));
        }
    }

    /**
     * Receives the cached stream, the save status, and the VAST parse result for one ad, carrying
     * the context, ad data and keys that each stage needs.
     */
    private static class ModelLoadListener implements CacheLoader.StreamCallback, CacheLoader.StatusCallback, VastParser.VastCallback {

        final Context context;

        final AdData data;

        final VideoCardAd ad;

        final AdInfoCallback resultCallback;

        final String htmlKey;

        final String cacheKey;

        ModelLoadListener(final VideoCardAd ad, final AdData data, final AdInfoCallback resultCallback,
                          final Context context, final String htmlKey, final String cacheKey) {
            this.ad = ad;
            this.data = data;
            this.resultCallback = resultCallback;
            this.context = context;
            this.htmlKey = htmlKey;
            this.cacheKey = cacheKey;
        }

        @Override
        public void onStatus(String key, int status) {
            // A save status of 1 records the load time under the MD5 of the cache key in
            // AdLoaderConfig.
            if (status == 1) {
                AdLoaderConfig.recordLoad(IntentHelper.md5(key), System.currentTimeMillis());
            }
        }

        @Override
        public void onAdParsed(AdInfo model) {
            ad.trackEvent(Const.Event.PARSE_SUCCESS, 0, (System.currentTimeMillis() - loadStartTime));
            model.setAdData(data);
            model.setFromCache(false);
            // The freshly parsed model is saved before being handed on; the save's outcome comes
            // back through onStatus.
            CacheLoader.save(cacheKey, model, this);
            resultCallback.onSuccess(model);
        }

        @Override
        public void onParseFailed(AdInfo model, InternalAdError error, int status) {
            // The model can be null here; then no download URL is tracked and no parse failure is
            // recorded on it.
            final String downloadUrl = model != null ? model.getDownloadUrl(context) : null;
            if (model != null) {
                AdController.recordParseFailure(model, status);
            }
            ad.trackEventWithVideo(Const.Event.PARSE_FAIL, error.getErrorCode(), (System.currentTimeMillis() - loadStartTime), 0, downloadUrl);
            resultCallback.onError(error);
        }

        @Override
        public void onLoaded(String key, InputStream is) {
            // Cache hit path: the stream must deserialize to an AdInfo whose key has not expired.
            // Start and success events are both tracked with zero time so the reports stay paired.
            if (is != null && !TextUtils.isEmpty(key)) {
                final Object object = MaterialUtils.readObject(is);
                if (object != null && object instanceof AdInfo) {
                    AdInfo adInfo = (AdInfo) object;
                    final boolean expired = AdInfo.isExpired(key);
                    new StringBuilder("vast:model has expired:").append(expired).append(",key =").append(IntentHelper.md5(key));
                    if (!expired) {
                        // model没有过期，可以去缓存
                        ad.trackEvent(Const.Event.PARSE_START, 0, 0);
                        ad.trackEvent(Const.Event.PARSE_SUCCESS, 0, 0);
                        adInfo.setFromCache(true);
                        adInfo.setAdData(data);
                        resultCallback.onSuccess(adInfo);
                        return;
                    }
                }
            }

            // Reached on a null stream, empty key, wrong object type or expired entry; the stale
            // entry is removed and the model is parsed again.
            new StringBuilder("vast:to remove this key:").append(IntentHelper.md5(key));
            CacheLoader.remove(key);
            // For ads whose network type is not 80, autoplay off Wi-Fi fails with NOT_WIFI_ERROR
            // and a parse-fail event with code 100, and no parse is started.
            if (data.getNetworkType() != 80 && ad.isAutoPlay()) {
                if (!NetworkUtils.isWifi(context)) {
                    resultCallback.onError(InternalAdError.NOT_WIFI_ERROR);
                    ad.trackEvent(Const.Event.PARSE_FAIL, 100, 0);
                    return;
                }
            }
            ad.trackEvent(Const.Event.PARSE_START, 0, 0);
            final VastParser parser = new VastParser();
            parser.setAdData(data);
            parser.reportParseStart();
            // Parsing is handed to BackgroundExecutor; this listener receives the result through
            // onAdParsed or onParseFailed.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    VastParser.parseVastData(parser, htmlKey, ModelLoadListener.this);
                }
            });
        }
    }

    interface AdInfoCallback {
        void onSuccess(AdInfo model);

        void onError(InternalAdError error);
    }

    /**
     * Ignores a null completion so callers need not check.
     */
    static void runCompletion(Completion completion) {
        if (completion != null) {
            completion.onComplete();
        }
    }

    /**
     * Loads URLs one after another by removing the head of the caller's list and recursing from
     * the load callback. A failed URL is skipped like a loaded one, and an empty or null list
     * completes at once. Example: [a, b, icon] loads a, then b, then icon, then calls onComplete.
     */
    static void preloadUrls(final Context context, final ArrayList<String> urls, final Completion completion) {
        if (urls != null && !urls.isEmpty()) {
            final String url = urls.remove(0);
            ImageLoader.load(context, url, false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(String key, String path, boolean cacheExisted) {
                    next();
                }

                @Override
                public void onFailed(String key, InternalAdError error) {
                    next();
                }

                private void next() {
                    if (urls.isEmpty()) {
                        runCompletion(completion);
                    } else {
                        preloadUrls(context, urls, completion);
                    }
                }
            });
        } else {
            runCompletion(completion);
        }
    }

    /**
     * Posts the error to the UI thread; callback must not be null, since it is called without a
     * check.
     */
    static void notifyFailed(final LoadCallback callback, final InternalAdError error) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    /**
     * Posts the result to the UI thread, as notifyFailed does for errors.
     */
    private static void notifyLoaded(final LoadCallback callback, final HashMap<String, String> materialPaths, final AdInfo model) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(materialPaths, model);
            }
        });
    }

    /**
     * Signalled once all preloading for an ad has finished.
     */
    interface Completion {
        void onComplete();
    }

    /**
     * Receives the final outcome of loadMaterial on the UI thread: the material paths and model,
     * or an error.
     */
    public interface LoadCallback {
        void onLoaded(HashMap<String, String> materialPaths, AdInfo model);

        void onError(InternalAdError error);
    }
}
