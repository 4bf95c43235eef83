/*
 * Fetches a batch of ads for a position through CommonAdCenter, then shows them one at a time or
 * preloads them, depending on loadMode. Responses reach the AdLoadCallback built in the
 * constructor, which appends the items to adList; in LOAD mode loadNextAd takes the head of the
 * list and asks the center to show it, while in PRELOAD mode a copy of the list goes to the
 * center, whose count callback reports how many ads were preloaded. Results reach the public
 * listeners only through notifyLoadResult and notifyPreloadResult, which post to the UI thread and
 * skip an unset listener.
 */
package com.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sdk.imp.CommonAdCenter;
import com.sdk.imp.IntentHelper;
import com.sdk.imp.internal.EventTracker;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.internal.request.AdLoadCallback;
import com.sdk.utils.LogUtils;
import com.sdk.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用广告view
 */

public class CommonAdView extends RelativeLayout {
    /**
     * Queue of ads not yet shown; responses append to it and loadNextAd takes from the front, so
     * ads left from an earlier response are used first.
     */
    private List<AdData> adList = new ArrayList<AdData>();
    private CommonAdCenter adLoader;
    private boolean isLoading = false;
    private String posId;
    private int adNum = 10;
    private CommonAdPreLoadListener preLoadListener;
    private CommonAdLoadListener adLoadListener;
    private WebViewReadyListener webViewReadyListener;
    private AdLoadCallback loadCallback;
    private AdData currentAd = null;
    /**
     * Decides how a response is used: shown (LOAD) or preloaded (PRELOAD); LOAD by default.
     */
    private LoadMode loadMode = LoadMode.LOAD;
    private int requestMode = 1;
    private Context context;

    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adLoader = new CommonAdCenter(context);
        loadCallback = new AdLoadCallback() {
            @Override
            public void onLoadFailed(IntentHelper info) {
                // Code 124 is used when there is no response detail, such as a null info or an
                // empty item list.
                int errorCode = 124;
                if (info != null) {
                    errorCode = info.getCode();
                    String msg = "CommonAd ad response load error:";
                    msg = msg + errorCode + " loadmode:" + loadMode;
                    LogUtils.log();
                }
                // The failure goes to the load listener or the preload listener, whichever matches
                // the current mode.
                switch (loadMode) {
                    case LOAD:
                        notifyLoadResult(2, null, errorCode);
                        break;
                    case PRELOAD:
                        notifyPreloadResult(2, errorCode, 0);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadSuccess(IntentHelper info) {
                if (info != null) {
                    // Appended, not replaced, so a second response adds to whatever is still
                    // queued.
                    adList.addAll(info.getItems());
                    String msg = "CommonAd ad response load success:";
                    msg = msg + adList.size() + " loadmode:" + loadMode;
                    LogUtils.log();
                    // An empty item list counts as a failure with code 124, through
                    // onLoadFailed(null).
                    if (adList.size() > 0) {
                        switch (loadMode) {
                            case LOAD:
                                loadNextAd();
                                break;
                            case PRELOAD:
                                if (adList == null || adList.isEmpty()) {
                                    notifyPreloadResult(2, 124, 0);
                                } else {
                                    // The count listener is replaced on each preload response; the
                                    // count it receives is reported as a preload success.
                                    adLoader.setCountListener(new CommonAdCenter.CountListener() {
                                        @Override
                                        public void onPreloadFinished(int count) {
                                            notifyPreloadResult(1, 0, count);
                                        }
                                    });
                                    // A new list is passed, so the center's list stays separate
                                    // from adList, which LOAD mode keeps draining.
                                    adLoader.preLoadAds(new ArrayList<AdData>(adList));
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        onLoadFailed(null);
                    }
                } else {
                    // Only a null info gets here, so this call also falls back to code 124.
                    onLoadFailed(info);
                }
            }
        };
    }

    public String getPosId() {
        // Position id of the ad last taken from the queue, not the one given to setPosId; "0"
        // before any ad has been taken.
        if (currentAd != null) {
            return currentAd.getPosid();
        }
        return "0";
    }

    public String getPkg() {
        if (currentAd != null) {
            return currentAd.getPkg();
        }
        // Empty string before any ad has been taken.
        return "";
    }

    private void loadNextAd() {
        // With nothing queued, the load fails with code 124.
        if (adList == null || adList.isEmpty()) {
            notifyLoadResult(2, null, 124);
            return;
        }
        // Taking the head means each queued ad is shown at most once; for example, with three
        // queued, three calls show them in order and a fourth fails with 124.
        AdData ad = adList.remove(0);
        currentAd = ad;
        adLoader.showAd(ad);
    }

    public void setPosId(String posId) {
        this.posId = posId;
        // Also passed to the center, which makes the request for this position.
        adLoader.setPosId(posId);
    }

    public void setAdNum(int num) {
        this.adNum = num;
    }

    public void setCommonAdPreLoadListener(CommonAdPreLoadListener listener) {
        this.preLoadListener = listener;
    }

    public void setCommonAdLoadListener(CommonAdLoadListener listener) {
        this.adLoadListener = listener;
    }

    public void setWebViewReadyListener(WebViewReadyListener listener) {
        this.webViewReadyListener = listener;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setDefaultMute(boolean mute) {
        if (adLoader != null) {
            adLoader.setPrepareWebview(mute);
        }
    }

    public void resume() {
        if (adLoader != null) {
            adLoader.pause();
        }
    }

    public void pause() {
        if (adLoader != null) {
            adLoader.load();
        }
    }

    public void destroy() {
        if (adLoader != null) {
            adLoader.onWebviewPrepared();
        }
    }

    public interface CommonAdPreLoadListener {
        void onPreloadSuccess(int count);

        void onPreloadFailed(int errorCode);
    }

    public interface CommonAdLoadListener {
        void onAdLoaded(CommonAdView view);

        void onAdExpose();

        void onAdClosed();

        void onAdLoadFailed(CommonAdView view, int errorCode);
    }

    public interface WebViewReadyListener {
        void onWebViewReady();
    }

    private enum LoadMode {
        LOAD,
        PRELOAD
    }

    public void setBannerNeedPrepareView(boolean needPrepare) {
        // No null check here; adLoader is always set in the constructor.
        adLoader.setNeedPrepareWebview(needPrepare);
    }

    private void notifyPreloadResult(final int eventId, final int errorCode, final int count) {
        // Event 1 carries the count and event 2 the error code; other ids are ignored.
        if (preLoadListener != null) {
            ThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 1:预加载成功 2:预加载失败
                    switch (eventId) {
                        case 1:
                            preLoadListener.onPreloadSuccess(count);
                            LogUtils.log();
                            break;
                        case 2:
                            preLoadListener.onPreloadFailed(errorCode);
                            String msg = "CommonAd ad notifyPreloadResult failed:";
                            msg = msg + errorCode;
                            LogUtils.log();
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    private void notifyLoadResult(final int eventId, final View view, final int errorCode) {
        // All five event kinds need the load listener set, including the WebView-ready event 3.
        if (adLoadListener != null) {
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 1:加载成功 2:加载失败 3:webview就绪 4:展示 5:关闭
                    switch (eventId) {
                        case 1:
                            // Case 1 makes the given view the only child before telling the
                            // listener.
                            removeAllViews();
                            addView(view);
                            adLoadListener.onAdLoaded(CommonAdView.this);
                            // Each success and failure is also reported to EventTracker under the
                            // posId field set by setPosId, not the current ad's.
                            EventTracker.reportEvent(Const.Event.BS_LOAD_SUCCESS, posId, errorCode, 0);
                            LogUtils.log();
                            break;
                        case 2:
                            adLoadListener.onAdLoadFailed(CommonAdView.this, errorCode);
                            EventTracker.reportEvent(Const.Event.BS_LOAD_FAIL, posId, errorCode, 0);
                            String msg = "CommonAd ad notifyResult view failed:";
                            msg = msg + errorCode;
                            LogUtils.log();
                            break;
                        case 3:
                            if (webViewReadyListener != null) {
                                webViewReadyListener.onWebViewReady();
                            }
                            break;
                        case 4:
                            if (adLoadListener != null) {
                                adLoadListener.onAdExpose();
                            }
                            break;
                        case 5:
                            if (adLoadListener != null) {
                                adLoadListener.onAdClosed();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
