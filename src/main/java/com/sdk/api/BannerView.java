/*
 * Hosts a banner ad inside a RelativeLayout and hands the work to a BannerController: the caller
 * sets a position id and listeners, then loadAd configures the controller and starts loading. The
 * controller reports back through the inner AdEventListener, which turns each callback into a
 * numbered event, reports it to EventTracker with the time since loadAd, and lets dispatchEvent
 * deliver it to the public listeners on the UI thread. The controller exists only when WebView
 * storage can be opened; without it, loadAd fails with code 129 and the other calls do nothing.
 */
package com.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebViewDatabase;
import android.widget.RelativeLayout;

import com.sdk.imp.AdViewBase;
import com.sdk.imp.BannerController;
import com.sdk.imp.internal.EventTracker;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.BackgroundExecutor;
import com.sdk.utils.LogUtils;
import com.sdk.utils.ThreadHelper;

import java.util.HashMap;

/**
 * <p>Banner广告view
 * <br>
 * 使用时需要设置监听器{@link BannerViewListener}, 设置{@link BannerView#setPosId}并调用{@link BannerView#loadAd()}
 * <br>
 * 不再使用时调用{@link BannerView#destroy()}
 * </p>
 */
public class BannerView extends RelativeLayout implements AdViewBase.Listener {
    private Context context;
    private String posId;
    private long loadStartTime;
    private BannerViewListener adListener;
    /**
     * Copied into the controller on each loadAd; it decides whether success is announced through
     * onAdLoaded (true) or onAdPrepared (false).
     */
    private boolean needPrepareView = true;
    /**
     * Left null when the WebView check in the constructor fails; every use checks for null first.
     */
    BannerController controller;
    /**
     * Makes sure the controller is told only once that the WebView is prepared, even if the view
     * is attached to a window again.
     */
    boolean loadRequested = false;
    private WebviewPrepareListener webviewListener;
    /**
     * Passed unchanged as the controller's load mode on each loadAd; 1 unless set otherwise.
     */
    private int requestMode = 1;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // Opening the WebView database tests whether WebView works on this device; a null result
        // or any exception returns before the controller is created, so controller stays null.
        try {
            // WebView不可用时不创建controller
            WebViewDatabase db = WebViewDatabase.getInstance(context);
            if (db == null) {
                LogUtils.logError();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        controller = new BannerController(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on a background thread; only the first attachment that finds a controller triggers
        // onWebviewPrepared.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (controller != null && !loadRequested) {
                    loadRequested = true;
                    controller.onWebviewPrepared();
                }
            }
        });
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setNeedPrepareView(boolean needPrepare) {
        this.needPrepareView = needPrepare;
    }

    public void setBannerAdListener(BannerViewListener listener) {
        adListener = listener;
    }

    public void setPrepareWebviewListener(WebviewPrepareListener listener) {
        webviewListener = listener;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    /**
     * 开始加载广告
     */
    public void loadAd() {
        // Needs both a controller and a non-empty position id; otherwise event 1 with code 129 is
        // posted, which reaches only the WebviewPrepareListener, and only when a
        // BannerViewListener is also set.
        if (controller != null && !TextUtils.isEmpty(posId)) {
            // Start time for the durations reported with every later callback.
            loadStartTime = System.currentTimeMillis();
            LogUtils.log();
            // All settings are pushed to the controller before load, so a reload after changing
            // them uses the new values; a fresh AdEventListener is attached on every call.
            controller.setPosId(posId);
            controller.setNeedPrepareWebview(needPrepareView);
            controller.setLoadMode(requestMode);
            controller.setListener(new AdEventListener());
            controller.load();

            HashMap<String, String> map = new HashMap<String, String>();
            EventTracker.report(Const.Event.BannerView_loadAd, posId, 0, 0, map);
        } else {
            postEvent(1, 129);
        }
    }

    /**
     * 回调展示结果
     */
    private class AdEventListener implements BannerController.BannerListener {

        /**
         * Event 0 carries the rendered view and the bidding price; dispatchEvent makes that view
         * the only child.
         */
        @Override
        public void onAdShown(View view, int biddingPrice) {
            String msg = "banner view onLoaded:";
            msg = msg.concat(String.valueOf(view));
            LogUtils.log();
            dispatchEvent(0, view, 0, biddingPrice);

            HashMap<String, String> doubleMap = new HashMap<String, String>();
            // Milliseconds since the latest loadAd; for example, a load at 1000 and a show at 1800
            // report 800.
            long duration = System.currentTimeMillis() - loadStartTime;
            EventTracker.report(Const.Event.BannerView_onLoaded, posId, 0, duration, doubleMap);
        }

        @Override
        public void onAdShowFailed(int errorcode) {
            String msg = "banner view onFailed:";
            msg = msg.concat(String.valueOf(errorcode));
            LogUtils.log();
            // Event 1 goes only to the WebviewPrepareListener; the BannerViewListener gets no
            // callback for a failed show.
            postEvent(1, errorcode);

            HashMap<String, String> doubleMap = new HashMap<String, String>();
            long duration = System.currentTimeMillis() - loadStartTime;
            EventTracker.report(Const.Event.BannerView_onFailed, posId, errorcode, duration, doubleMap);
        }

        @Override
        public void onAdClicked() {
            LogUtils.log();
            // Event 2 becomes onAdClicked on the listener.
            postEvent(2, 0);

            HashMap<String, String> doubleMap = new HashMap<String, String>();
            long duration = System.currentTimeMillis() - loadStartTime;
            EventTracker.report(Const.Event.BannerView_onClicked, posId, 0, duration, doubleMap);
        }

        @Override
        public void onAdPrepared() {
            LogUtils.log();
            // Event 3 reaches onAdPrepared only when the controller does not need WebView
            // preparation.
            postEvent(3, 0);

            HashMap<String, String> doubleMap = new HashMap<String, String>();
            long duration = System.currentTimeMillis() - loadStartTime;
            EventTracker.report(Const.Event.BannerView_onAdPrepared, posId, 0, duration, doubleMap);
        }

        @Override
        public void onAdLoadFailed(int errorCode) {
            LogUtils.log();
            // Event 4 becomes onAdPrepareFail with this error code.
            postEvent(4, errorCode);

            HashMap<String, String> doubleMap = new HashMap<String, String>();
            long duration = System.currentTimeMillis() - loadStartTime;
            EventTracker.report(Const.Event.BannerView_onAdPrepareFail, posId, errorCode, duration, doubleMap);
        }
    }

    private void postEvent(int eventId, int errorCode) {
        // Used for events that carry no view and no price, only an error code.
        dispatchEvent(eventId, null, errorCode, 0);
    }

    private void dispatchEvent(final int eventId, final View view, final int errorCode, final int price) {
        // Nothing is dispatched, not even the WebviewPrepareListener calls, unless a
        // BannerViewListener is set.
        if (adListener != null) {
            // Listeners are called on the UI thread, which the view changes in case 0 also need.
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 0:加载成功 1:失败 2:点击 3:准备完成 4:准备失败
                    switch (eventId) {
                        case 0:
                            // Replaces any earlier banner, so only the newest ad view is shown.
                            removeAllViews();
                            addView(view);
                            // Case 0 and case 3 test the same flag in opposite ways, so for one
                            // flag setting the listener hears from only one of onAdLoaded and
                            // onAdPrepared.
                            if (controller != null && controller.getNeedPrepareWebview()) {
                                LogUtils.log();
                                adListener.onAdLoaded(BannerView.this, price);
                            }
                            // The WebView listener hears of every shown ad, whatever the flag is.
                            if (webviewListener != null) {
                                webviewListener.onWebviewReady();
                            }
                            break;
                        case 1:
                            if (webviewListener != null) {
                                webviewListener.onWebviewFail(errorCode);
                            }
                            break;
                        case 2:
                            adListener.onAdClicked(BannerView.this);
                            break;
                        case 3:
                            if (controller != null && !controller.getNeedPrepareWebview()) {
                                LogUtils.log();
                                adListener.onAdPrepared(BannerView.this);
                            }
                            break;
                        case 4:
                            adListener.onAdPrepareFail(BannerView.this, errorCode);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    public void destroy() {
        LogUtils.log();
        // Removes the shown banner before passing destroy on to the controller.
        removeAllViews();
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Hands an already fetched AdData to the controller's pending ads; does nothing without a
     * controller.
     */
    public void setCommonRawAd(AdData ad) {
        if (controller != null) {
            controller.addPendingAd(ad);
        }
    }

    /**
     * Same as loadAd, so it applies the current settings again and restarts the timer.
     */
    public void reload() {
        loadAd();
    }

    /**
     * Called on the UI thread; setNeedPrepareView decides which of onAdLoaded and onAdPrepared
     * signals success.
     */
    public interface BannerViewListener {
        void onAdLoaded(BannerView bannerView, int biddingPrice);

        void onAdPrepared(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdPrepareFail(BannerView bannerView, int errorCode);
    }

    /**
     * Told that the banner's WebView is ready after each shown ad, or fails with the code of a
     * failed show or of an invalid loadAd (129).
     */
    public interface WebviewPrepareListener {
        void onWebviewReady();

        void onWebviewFail(int errorCode);
    }

}
