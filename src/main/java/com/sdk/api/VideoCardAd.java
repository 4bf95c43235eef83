/*
 * Loads one video card ad for a placement and builds a playable landscape or portrait view for it.
 * load checks the network, the OS level and the parameters. doLoad then requests ads, filters them
 * by show type, HTML availability and an optional package list, and passes the first survivor to
 * loadMaterial with the rest kept as fallbacks. loadMaterial works through that queue until a view
 * binds or the queue runs out, moving loadState forward and recording each step with trackEvent.
 * Results and errors go to LoadListener or PreloadListener, chosen by loadMode, and are always
 * posted through ThreadHelper; loadAd skips the request and loads a given item directly.
 */
package com.sdk.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.sdk.imp.AdController;
import com.sdk.imp.AdEventCodes;
import com.sdk.imp.AdInfo;
import com.sdk.imp.AdSettings;
import com.sdk.imp.AdVideoView;
import com.sdk.imp.IntentHelper;
import com.sdk.imp.LandscapeVideoAd;
import com.sdk.imp.MaterialLoader;
import com.sdk.imp.PortraitVideoView;
import com.sdk.imp.cache.CacheLoader;
import com.sdk.imp.internal.AdEventReporter;
import com.sdk.imp.internal.AdRequest;
import com.sdk.imp.internal.EventTracker;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.internal.loader.AdLoaderConfig;
import com.sdk.utils.BackgroundExecutor;
import com.sdk.utils.LogUtils;
import com.sdk.utils.NetworkUtils;
import com.sdk.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCardAd {

    static final String TAG = VideoCardAd.class.getSimpleName();

    LoadListener loadListener;
    PreloadListener preloadListener;
    AdEventListener adListener;
    private AdVideoView adView;
    private AdInfo adInfo;
    /**
     * Set after a successful bind, or up front by loadAd; its ad type is passed to onAdLoaded.
     */
    private AdData loadedAdItem;
    private String posid;
    private Context context;
    /**
     * 广告加载完成标记
     */
    private boolean loaded = false;
    /**
     * 标识广告样式
     */
    private int adType = 0;
    /**
     * The set*Enabled switches write into this object, and it is passed to each view that
     * loadMaterial builds.
     */
    private AdSettings styleConfig = new AdSettings();
    /**
     * 视频view的高宽比，默认为0
     */
    private float videoAspectRatio = 0;
    /**
     * pageSize and requestCount are copied onto every AdRequest that doLoad builds.
     */
    private int pageSize  = 20;
    /**
     * 广告加载类型，默认是加载模式，会获取广告数据及素材，然后进行渲染展示。
     */
    private LoadMode loadMode  = LoadMode.LOAD;
    /**
     * Starts at IDLE, and this class only ever assigns later states. As a result, doLoad issues a
     * request once per instance, and every later call reports 119.
     */
    private LoadState loadState = LoadState.IDLE;
    private int requestCount = 1;

    private enum LoadMode {
        LOAD,
        PRELOAD
    }
    /**
     * Values rise as loading progresses. doLoad compares mValue, so a new state must keep this
     * ordering.
     */
    private enum LoadState {
        IDLE(0),
        LOADING_AD(1),
        AD_LOADED(2),
        LOADING_MATERIAL(3),
        MATERIAL_LOADED(4),
        READY(5),
        ERROR(6);
        private int mValue;
        LoadState(int state) {
            this.mValue = state;
        }
    }
    /**
     * Takes effect on the next doLoad request, with no range check.
     */
    public void setRequestCount(int count){
        this.requestCount = count;
    }
    /**
     * When CacheLoader.cacheEnabled is false, a cache prefetch starts on a background thread using
     * the constructor's context.
     */
    public VideoCardAd(Context context,String posid, AdEventListener listener) {
        this.context = context;
        this.posid = posid;
        this.adListener = listener;
        AdLoaderConfig.setPosid(posid);
        if (!CacheLoader.cacheEnabled) {
            BackgroundExecutor.submitAsync(new Runnable() {
                @Override
                public void run() {
                    CacheLoader.prefetch(context);
                }
            });
        }
    }
    /**
     * Every early failure goes through notifyError in LOAD mode, so 115 for no network and 127 for
     * an API level below 14 reach loadListener.loadAds.
     */
    public void load(final VideoCardAd.LoadListener listener) {
        this.loadMode = LoadMode.LOAD;
        this.loadListener = listener;
        // The start time is set before the network and parameter checks, so those failures are
        // also timed and reach the listener.
        this.loadStartTime = System.currentTimeMillis();
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            this.notifyError(115);
        } else if (Build.VERSION.SDK_INT < 14) {
            this.notifyError(127);
        } else {
            // BS_LOAD is tracked only after the network and OS checks pass.
            trackEvent(Const.Event.BS_LOAD, 0, 0);
            if (this.checkParams()) {
                this.doLoad();
            }

        }
    }

    public void pauseVideo() {
        if (this.adView != null) {
            this.adView.start();
        }

    }

    public void resumeVideo() {
        if (this.adView != null) {
            this.adView.stop();
        }

    }

    public boolean isAdLoaded() {
        return this.loaded;
    }

    /**
     * True after a view binds in LOAD mode, or after a preload round ends with at least one
     * success.
     */
    public boolean isReady() {
        return this.loadState == LoadState.READY;
    }

    public AdInfo getAdResponse() {
        return this.adInfo;
    }

    /**
     * Fills only an empty slot. To replace a listener, call release first, which nulls it.
     */
    public void setAdListener(final AdEventListener listener) {
        if (this.adListener == null) {
            this.adListener = listener;
        }

    }

    public View getView() {
        return this.adView != null ? this.adView : null;
    }

    public AdController getVastAgent() {
        return this.adView != null ? this.adView.getVastAgent() : null;
    }

    public void setSoundEnabled(final boolean enabled) {
        this.styleConfig.sound.enabled = enabled;
    }

    public View getCloseView() {
        return this.adView != null ? this.adView.getSkipView() : null;
    }

    public void setCountdownEnabled(final boolean enabled) {
        this.styleConfig.countdown.enabled = enabled;
    }

    public View getMuteView() {
        return this.adView != null ? this.adView.getMuteView() : null;
    }

    public void setCloseEnabled(boolean enabled){
        styleConfig.close.enabled = enabled;
    }

    public void setProgressEnabled(final boolean enabled) {
        this.styleConfig.progress.enabled = enabled;
    }

    public void setReplayEnabled(final boolean enabled) {
        this.styleConfig.replay.enabled = enabled;
    }

    public void setLearnMoreEnabled(final boolean enabled) {
        this.styleConfig.learnMore.enabled = enabled;
    }


    public View getSponsoredView() {
        return this.adView != null ? this.adView.getSponsoredView() : null;
    }

    public void setFinishEnabled(final boolean enabled) {
        this.styleConfig.finish.enabled = enabled;
    }

    /**
     * Applied to the current view at once and also stored for getVideoAspectRatio.
     */
    public void setVideoAspectRatio(final float ratio) {
        this.videoAspectRatio = ratio;
        if (this.adView != null) {
            this.adView.setVideoAspectRatio(this.videoAspectRatio);
        }

    }
    public float getVideoAspectRatio() {
        return this.videoAspectRatio;
    }
    public void play() {
        if (this.adView != null) {
            this.adView.reset();
        }

    }
    public void stop() {
        if (this.adView != null) {
            this.adView.pause();
        }

    }

    private long loadStartTime;
    private long loadPicksStartTime;
    private long preloadStartTime;
    /**
     * Reports 129 and stops when posid is empty or context is null. loadAd calls it after
     * replacing posid from the ad data.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(this.posid) || this.context == null) {
            this.notifyError(129);
            return false;
        }
        return true;
    }
    /**
     * 负责每个步骤的调度
     *
     * 加载广告，下载素材
     */
    private void doLoad() {
        //Step 1: 判断是否有网
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            this.notifyError(115);
            return;
        }
        //Step 2: 开始加载广告，设置加载状态，保证每一轮只有这一个调用
        if (this.loadState.mValue > LoadState.IDLE.mValue) {
            // For example, a second load() on an instance whose first round reached READY finds
            // mValue 5 > 0 and gets 119 without sending a request.
            this.notifyError(119);
            return;

        }
        this.loadState = LoadState.LOADING_AD;
        // This start time covers only the ad request, for its success and failure events.
        this.loadPicksStartTime = System.currentTimeMillis();
        trackEvent(Const.Event.LOAD_PICKS_AD_START, 0, 0);
        AdRequest request = new AdRequest(this.posid);
        request.setRequestCount(this.requestCount);
        request.setPageSize(this.pageSize);
        // rewarded ad type
        if(adType == 3000){
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("reward", "1");
            request.setExtras(paramMap);
        }
        if (this.loadMode == LoadMode.PRELOAD) {
            request.setPreload();
        }
        request.setLoadCallback(new AdRequest.AdLoadCallback() {
            @Override
            public void onSuccess(IntentHelper result) {
                // AD_LOADED is set before the list is checked, so an empty response leaves the
                // state at AD_LOADED rather than ERROR.
                loadState = LoadState.AD_LOADED;
                // Copied into a new ArrayList so the filters below can remove items without
                // changing the result's own list.
                List<AdData> adList = new ArrayList<>(result.getItems());
                if (adList.isEmpty()) {
                    notifyError(AdRequest.CODE_NO_AD);
                } else {
                    VideoCardAd.this.trackEvent(Const.Event.LOAD_PICKS_AD_SUCCESS, 0, System.currentTimeMillis() - loadPicksStartTime);
                    // Type and HTML filtering runs first, then the package filter; both remove
                    // items in place through an iterator.
                    filterAdList(adList);
                    // Runs only when lockerPackage is non-empty. Items whose extension lists other
                    // apps are dropped.
                    if(VideoCardAd.this.lockerPackage != null && !VideoCardAd.this.lockerPackage.isEmpty()) {
                        Iterator<AdData> adListIterator = adList.iterator();
                        while (adListIterator.hasNext()) {
                            AdData item = adListIterator.next();
                            LogUtils.logInfo();
                            if(!isPackageAllowed(item.getExtension(),lockerPackage))
                                adListIterator.remove();
                        }
                    }
                    if(adList.isEmpty()) {
                        // When filtering leaves nothing, the failure event carries 108 while the
                        // listener receives 120.
                        trackEvent(Const.Event.LOAD_PICKS_AD_FAIL, 108, System.currentTimeMillis() - loadPicksStartTime);
                        notifyError(120);
                        return;
                    }
                    loadState = LoadState.LOADING_MATERIAL;
                    if (adList != null && !adList.isEmpty()) {
                        // The first item is tried now. The rest become the fallback queue, which
                        // loadMaterial takes from the front.
                        AdData firstAd = adList.remove(0);
                        VideoCardAd.this.loadMaterial(firstAd, adList);
                    } else {
                        VideoCardAd.this.notifyError(124);
                    }
                }
            }

            @Override
            public void onFailure(IntentHelper result) {
                // A request failure goes straight to ERROR with the request's own code; no
                // fallback is tried.
                VideoCardAd.this.loadState = LoadState.ERROR;
                VideoCardAd.this.trackEvent(Const.Event.LOAD_PICKS_AD_FAIL, result.getCode(), System.currentTimeMillis() - loadPicksStartTime);
                VideoCardAd.this.notifyError(result.getCode());
            }
        });
        request.load();
    }
    /**
     * Keeps an item only when appShowType is 3, its HTML is non-empty and HTML for its orientation
     * is not blocked. width >= height counts as horizontal, so a 640x640 item is checked against
     * horizontalHtmlBlocked. Each dropped item, null included, is passed to reportAbandon.
     */
    private void filterAdList(List<AdData> adList) {
        Iterator<AdData> iterator = adList.iterator();
        while (iterator.hasNext()) {
            AdData item = iterator.next();
            boolean valid = false;
            if (item != null && item.getAppShowType() == 3) {
                if (item.getWidth() >= item.getHeight()) {
                    valid = !TextUtils.isEmpty(item.getHtml()) && !this.horizontalHtmlBlocked;
                } else {
                    valid = !TextUtils.isEmpty(item.getHtml()) && !this.verticalHtmlBlocked;
                }
            }

            if (!valid) {
                this.reportAbandon(item);
                iterator.remove();
            }
        }
    }

    /**
     * Runs on BackgroundExecutor and uses the posid stored in the ad data, not this instance's
     * posid.
     */
    private void reportAbandon(final AdData adData) {
        BackgroundExecutor.submit(new Runnable() {
            public void run() {
                AdEventReporter.report(adData.getPosid(), adData, AdStatus.ABANDON);
            }
        });
    }

    /**
     * Affects only the next filterAdList run: items taller than wide that carry HTML are then
     * dropped.
     */
    public void setVerticalHtmlBlocked(final boolean blocked) {
        this.verticalHtmlBlocked = blocked;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    public void setStyleApplied(final boolean applied) {
        this.widthOverridden = true;
    }

    /**
     * Handles one item at a time. Each callback either finishes the round or calls itself again
     * with remainingAds.remove(0), so the queue shrinks by one per try. A null remainingAds, as in
     * the loadAd path, means there is no fallback.
     */
    private void loadMaterial(final AdData adItem, final List<AdData> remainingAds) {
        MaterialLoader.loadMaterial(VideoCardAd.this, this.context, adItem, new MaterialLoader.LoadCallback() {
            public void onLoaded(HashMap<String, String> resources, AdInfo settings) {
                // Counts successful material loads in both modes, including ones whose view later
                // fails to bind.
                VideoCardAd.this.loadCount++;
                switch (VideoCardAd.this.loadMode) {
                    case LOAD: {
                        // The wrapper records each event before forwarding it, and reads
                        // adListener when the event fires, so release silences it. Progress is
                        // forwarded but not recorded.
                        AdEventListener eventListener = new AdEventListener() {
                            @Override
                            public void onImpression() {
                                VideoCardAd.this.impressionSent = true;
                                trackEvent(Const.Event.BS_IMPRESSION, AdEventCodes.codeBannerLoadStart, 0);
                                if (adListener != null) {
                                    adListener.onImpression();
                                }
                            }

                            @Override
                            public void onSkip() {
                                trackEvent(Const.Event.BS_SKIP, AdEventCodes.codeAdClicked, 0);
                                if (adListener != null) {
                                    adListener.onSkip();
                                }
                            }

                            @Override
                            public void onLearnMore(String url) {
                                trackEvent(Const.Event.BS_LEARN_MORE, AdEventCodes.codeAdRendered, 0);
                                if (adListener != null) {
                                    adListener.onLearnMore(url);
                                }
                            }

                            @Override
                            public void onReplay() {
                                trackEvent(Const.Event.BS_REPLAY, AdEventCodes.codeAdInvalid, 0);
                                if (adListener != null) {
                                    adListener.onReplay();
                                }
                            }

                            @Override
                            public void onFinished() {
                                trackEvent(Const.Event.BS_FINISHED, AdEventCodes.codeBannerLoadEnd, 0);
                                if (adListener != null) {
                                    adListener.onFinished();
                                }
                            }

                            @Override
                            public void onProgress(float progress) {
                                if (adListener != null) {
                                    adListener.onProgress(progress);
                                }

                            }
                        };
                        Context context = VideoCardAd.this.context;
                        VideoCardAd ad = VideoCardAd.this;
                        AdData adData = adItem;
                        AdSettings uiSettings = ad.styleConfig;
                        String lockerPackage = VideoCardAd.this.lockerPackage;
                        AdVideoView view = null;
                        // A view is built only for show type 3 with non-null resources; any other
                        // item leaves view null and goes to the fallback handling below.
                        if (context != null && ad != null && adData != null && resources != null && adData.getAppShowType() == 3) {
                            if (adData.getWidth() >= adData.getHeight()) {
                                LandscapeVideoAd landscapeView = new LandscapeVideoAd(context, uiSettings);
                                landscapeView.setEventListener(eventListener);
                                // If bind returns false, view stays null and the next item is
                                // tried.
                                if (landscapeView.bind(ad, ad.getPosid(), adData, resources, settings, lockerPackage)) {
                                    view = landscapeView;
                                }
                            } else {
                                PortraitVideoView portraitView = new PortraitVideoView(context, uiSettings);
                                portraitView.setEventListener(eventListener);
                                if (portraitView.bind(ad, ad.getPosid(), adData, resources, settings, lockerPackage)) {
                                    view = portraitView;
                                }
                            }
                        }

                        // Assigned even when null, so a failed bind clears a view left by an
                        // earlier success.
                        VideoCardAd.this.adView = view;
                        VideoCardAd.this.adInfo = settings;
                        if (view == null) {
                            // An empty queue gives 124 at once. A null queue (the loadAd path)
                            // passes both checks and reaches 124 below. A non-empty queue tries
                            // its next item.
                            if (remainingAds != null && remainingAds.isEmpty()) {
                                VideoCardAd.this.notifyError(124);
                                return;
                            }

                            VideoCardAd.this.loadState = LoadState.LOADING_MATERIAL;
                            if (remainingAds != null && !remainingAds.isEmpty()) {
                                VideoCardAd.this.loadMaterial(remainingAds.remove(0), remainingAds);
                                return;
                            }

                            VideoCardAd.this.notifyError(124);
                            return;
                        }
                        // MATERIAL_LOADED is followed immediately by READY, with no work between
                        // them.
                        VideoCardAd.this.loadState = LoadState.MATERIAL_LOADED;
                        VideoCardAd.this.loadedAdItem = adItem;
                        // This uses >, while view selection used >=, so a 640x640 item gets a
                        // LandscapeVideoAd but reports orientation 1.
                        boolean isLandscape = adItem.getWidth() > adItem.getHeight();
                        int orientation;
                        if (isLandscape) {
                            orientation = 0;
                        } else {
                            orientation = 1;
                        }

                        final VideoCardAd owner = VideoCardAd.this;
                        owner.loadState = LoadState.READY;
                        owner.trackEvent(Const.Event.BS_LOAD_SUCCESS, 0, System.currentTimeMillis() - owner.loadStartTime);
                        // Copied into finals so the posted Runnable can use them.
                        final View loadedView = view;
                        final int loadedOrientation = orientation;
                        final int itemAdType = owner.loadedAdItem.getAdType();
                        if (owner.loadListener != null) {
                            ThreadHelper.post(new Runnable() {
                                public void run() {
                                    // Checked again because release may run between posting and
                                    // running.
                                    if (owner.loadListener != null) {
                                        owner.loadListener.onAdLoaded(loadedView, loadedOrientation, itemAdType);
                                    }

                                }
                            });
                        }
                        break;
                    }
                    // Preload mode builds no view. It stops after preloadLimit successes or when
                    // the queue is empty, and reports the success count through onPreloadFail. For
                    // example, with preloadLimit 1, the first success gives loadCount 1 >= 1 and
                    // the state becomes READY.
                    case PRELOAD:
                        if(remainingAds != null && remainingAds.isEmpty()){
                            VideoCardAd.this.loadState = LoadState.READY;
                            trackEvent(Const.Event.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - preloadStartTime);
                            if (preloadListener != null) {
                                ThreadHelper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (preloadListener != null) {
                                            // loadCount is read when the Runnable runs, not when
                                            // it is posted.
                                            preloadListener.onPreloadFail(loadCount);
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        if(loadCount >= VideoCardAd.this.preloadLimit){
                            VideoCardAd.this.loadState = LoadState.READY;
                            trackEvent(Const.Event.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - preloadStartTime);
                            if (preloadListener != null) {
                                ThreadHelper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (preloadListener != null) {
                                            preloadListener.onPreloadFail(loadCount);
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        VideoCardAd.this.loadState = LoadState.LOADING_MATERIAL;
                        if (remainingAds != null && !remainingAds.isEmpty()) {
                            VideoCardAd.this.loadMaterial(remainingAds.remove(0), remainingAds);
                        } else {
                            VideoCardAd.this.notifyError(124);
                        }
                        break;
                }
            }

            public void onError(InternalAdError error) {
                // Abandonment is reported only when isNetworkOk is true, so an item that failed
                // while offline is not reported.
                boolean validNet = NetworkUtils.isNetworkOk(context);
                if (validNet) {
                    VideoCardAd.this.reportAbandon(adItem);
                }
                switch (loadMode) {
                    case LOAD:
                        // In LOAD mode the loader's own error code is used only when the queue is
                        // empty. With a null queue from loadAd, control falls through to 124
                        // below.
                        if (remainingAds != null && remainingAds.isEmpty()) {
                            VideoCardAd.this.loadState = LoadState.ERROR;
                            VideoCardAd.this.notifyError(error.getErrorCode());
                            return;
                        }

                        break;
                    case PRELOAD:
                        if (remainingAds != null && remainingAds.isEmpty()) {
                            // With an empty queue, earlier successes still make the round a
                            // success; with none, the loader's error code is reported.
                            if (loadCount > 0) {
                                VideoCardAd.this.loadState = LoadState.READY;
                                trackEvent(Const.Event.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - preloadStartTime);
                                if (preloadListener != null) {
                                    ThreadHelper.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (preloadListener != null) {
                                                preloadListener.onPreloadFail(loadCount);
                                            }
                                        }
                                    });
                                }
                            } else {
                                VideoCardAd.this.notifyError(error.getErrorCode());
                            }
                            return;
                        }
                        break;
                    default:
                        return;
                }
                // Shared by both modes: the next queued item is tried, or 124 is reported when
                // none is left.
                VideoCardAd.this.loadState = LoadState.LOADING_MATERIAL;
                if (remainingAds != null && !remainingAds.isEmpty()) {
                    VideoCardAd.this.loadMaterial(remainingAds.remove(0), remainingAds);
                } else {
                    VideoCardAd.this.notifyError(124);
                }

            }
        });
    }

    private boolean autoPlay = true;
    private boolean skipEnabled = true;

    public boolean isSkipEnabled() {
        return this.skipEnabled;
    }
    /**
     * Set true by the impression wrapper in loadMaterial.
     */
    boolean impressionSent = false;


    private boolean widthOverridden = false;


    private boolean horizontalHtmlBlocked = false;
    private boolean verticalHtmlBlocked = false;

    /**
     * Number of successful material loads a preload round collects before it stops.
     */
    private int preloadLimit = 1;
    private int maxRetry = 5;
    int loadCount = 0;

    /**
     * Allows an item when pkg is empty or its app filter is empty. Otherwise the "app" value is
     * read with optString, which also turns a real JSON array into text, then parsed as an array
     * and matched exactly. For example, pkg "x" with {"app":["x","y"]} passes, while {"app":["y"]}
     * or unparsable JSON fails.
     */
    private static boolean isPackageAllowed(String extension, String pkg) {
        if(TextUtils.isEmpty(pkg)||isAppFilterEmpty(extension)){
            return true;
        }

        try {
            JSONObject jobj = new JSONObject(extension);
            JSONArray jarray = new JSONArray(jobj.optString("app",""));
            for(int i=0; i<jarray.length(); i++){
                if(pkg.equals(jarray.get(i)))
                    return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns true for an empty extension, a missing or empty "app" value, an empty array, or an
     * array whose strings are all empty. Any non-empty string returns false.
     */
    private static boolean isAppFilterEmpty(String extension) {
        if (TextUtils.isEmpty(extension))
            return true;
        try {
            JSONObject jobj = new JSONObject(extension);
            String app = jobj.optString("app", "");
            if (TextUtils.isEmpty(app))
                return true;
            JSONArray jarray = new JSONArray(app);
            if(jarray.length()<=0)
                return true;
            //if json array not include any str
            for(int i=0; i<jarray.length(); i++){
                // A non-string entry makes this cast throw, and the catch below returns false, so
                // such a filter counts as non-empty.
                String appName = (String)jarray.get(i);
                if(!TextUtils.isEmpty(appName))
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Receives playback events after loadMaterial's wrapper has recorded them.
     */
    public interface AdEventListener {
        void onImpression();
        void onSkip();
        void onLearnMore(String url);
        void onReplay();
        void onFinished();
        void onProgress(float progress);
    }

    /**
     * loadAds receives each error code from notifyError, posted through ThreadHelper.
     */
    public interface ErrorCallback {
        void loadAds(int errorCode);
    }
    /**
     * onAdLoaded receives the bound view, an orientation of 0 for wider than tall or 1 otherwise,
     * and the item's ad type.
     */
    public interface LoadListener extends ErrorCallback {
        void onAdLoaded(View view, int type, int adType);
    }
    /**
     * onPreloadFail is called when a preload round succeeds, and receives the number of successful
     * loads; preload errors arrive through loadAds.
     */
    public interface PreloadListener extends ErrorCallback {
        void onPreloadFail(int errorCode);
    }

    /**
     * Chooses the callback and failure event by loadMode and measures elapsed time from that
     * mode's start time. The listener is captured when the Runnable is posted, so a later release
     * does not stop a pending error callback.
     */
    private void notifyError(int errCode) {
        ErrorCallback loadErrorCallback = null;
        switch (loadMode) {
            case PRELOAD:
                loadErrorCallback = preloadListener;
                trackEvent(Const.Event.BS_PRELOAD_FAIL, errCode, System.currentTimeMillis() - preloadStartTime);
                break;

            case LOAD:
                loadErrorCallback = loadListener;
                trackEvent(Const.Event.BS_LOAD_FAIL, errCode, System.currentTimeMillis() - loadStartTime);
                break;
        }
        if (loadErrorCallback != null) {
            final ErrorCallback listener = loadErrorCallback;
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.loadAds(errCode);
                    }
                }
            });
        }
    }

    public String getPosid() {
        return posid;
    }

    /**
     * Sends the event with empty video length and URL fields.
     */
    public void trackEvent(Const.Event event, int resultCode, long value) {
        Map<String, String> extra = new HashMap<>();
        extra.put("video_length", "");
        extra.put("video_url", "");
        EventTracker.track(event, posid, resultCode, value, extra);
    }

    /**
     * Like trackEvent, but fills the video duration and URL.
     */
    public void trackEventWithVideo(Const.Event event, int resultCode, long value, final long videoDuration, final String videoUrl) {
        Map<String, String> extra = new HashMap<>();
        extra.put("video_length", String.valueOf(videoDuration));
        extra.put("video_url", videoUrl);
        EventTracker.track(event, posid, resultCode, value, extra);
    }

    /**
     * Drops the listeners and the view reference but leaves loadState as it is, so load() still
     * reports 119 afterwards while loadAd still works.
     */
    public void release() {
        this.adListener = null;
        this.loadListener = null;
        this.preloadListener = null;
        if (this.adView != null) {
            this.adView = null;
        }
    }

    /**
     * Skips the ad request and filtering, and loads material for the given item with no fallback
     * queue and no loadState check.
     */
    public void loadAd(AdData adData, LoadListener listener) {
        loadedAdItem = adData;
        this.loadMode = LoadMode.LOAD;
        this.loadListener = listener;
        // posid is replaced before checkParams, so an item with an empty posid gets 129.
        posid = adData.getPosid();
        this.loadStartTime = System.currentTimeMillis();
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            this.notifyError(115);
        } else if (Build.VERSION.SDK_INT < 14) {
            this.notifyError(127);
        } else {
            trackEvent(Const.Event.BS_LOAD, 0, 0);
            if (this.checkParams()) {
                loadMaterial(adData, null);

            }
        }
    }

    /**
     * When non-empty, ads whose app list leaves it out are dropped in doLoad, and it is passed to
     * each view's bind.
     */
    private String lockerPackage;
}
