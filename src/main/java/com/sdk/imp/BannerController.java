/*
 * Drives one banner slot: load() either reuses queued ads or asks AdRequest for more, and the
 * request answers through onSuccess or onFailure. Queued ads are taken from the front by
 * showNextAd, Base64-decoded and rendered on the UI thread by BannerAdController, whose results
 * come back through the inner BannerCallback. The loading flag and a Timer started in load() are
 * shared by all these paths: terminal events cancel the timer, and listener calls are made only
 * while loading is still set, so later terminal events for the same load are dropped. With
 * needPrepareWebview false, showing waits for onWebviewPrepared.
 */
package com.sdk.imp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.api.AdStatus;
import com.sdk.api.Const;
import com.sdk.imp.click.AdClickHandler;
import com.sdk.imp.internal.AdEventReporter;
import com.sdk.imp.internal.AdRequest;
import com.sdk.imp.internal.EventTracker;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.view.BannerAdView;
import com.sdk.imp.view.web.WebAdContainer;
import com.sdk.utils.BackgroundExecutor;
import com.sdk.utils.DpUtils;
import com.sdk.utils.LogUtils;
import com.sdk.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * banner管理控制器
 */
public final class BannerController implements AdRequest.AdLoadCallback {

	// banner ad loading 阶段监听接口
	public interface BannerListener {
		void onAdLoadFailed(int errorCode); // banner 广告加载失败，没有展示出来

		void onAdPrepared(); // banner 广告已经预加载成功

		void onAdShowFailed(int errorCode); // banner 广告展示出来，失败

		/**
		 * pcache is passed through from the shown ad's getPcache().
		 */
		void onAdShown(View loadedView, int pcache); // banner 广告展示出来

		void onAdClicked(); // banner 广告被点击
	}

	/**
	 * Must be non-empty before load(), otherwise the load ends with failure code 129.
	 */
	private String posId;
	private BannerListener listener;
	/**
	 * Set by load() and cleared by the first terminal notification; it both blocks overlapping
	 * load() calls and gates listener callbacks.
	 */
	private boolean loading;
	private AdRequest adRequest;
	private Context context;
	private BannerCallback bannerCallback;
	/**
	 * Set to this in the constructor, handed to AdRequest as its callback, and cleared in
	 * destroy().
	 */
	private AdRequest.AdLoadCallback controllerRef;

	/**
	 * FIFO queue filled by addPendingAd and by request results, and consumed from index 0 by
	 * showNextAd.
	 */
	private List<AdData> pendingAds = new ArrayList<AdData>(); // 待展示的广告列表
	/**
	 * Captured from loaded content in BannerCallback.onAdLoaded so destroy() can tear it down.
	 */
	private WebAdContainer.WebAdView webView;
	private BannerAdView bannerView;

	/**
	 * One timer per load; load() replaces it, and each terminal path cancels it.
	 */
	private Timer timer;
	/**
	 * Forwarded to AdRequest on each network load; setLoadMode accepts only 1, 2 or 3.
	 */
	private int loadMode = 1;
	/**
	 * True shows an ad as soon as ads are ready; false keeps them queued until onWebviewPrepared
	 * and stops the timeout at readiness.
	 */
	private boolean needPrepareWebview = true;

	/**
	 * Set to true once a banner has reached onAdShown.
	 */
	private boolean bannerShown = false;

	// default timeout time (ms)
	private int timeoutMillis = 10 * 60 * 1000;

	private int maxRetries = 1;
	
	public boolean getNeedPrepareWebview() {
		return needPrepareWebview;
	}

	public BannerController(Context context) {
		this.context = context;
		controllerRef = this;
	}

	public void setPosId(String posid) {
		this.posId = posid;
	}

	public void setNeedPrepareWebview(boolean needPrepare) {
		needPrepareWebview = needPrepare;
	}

	public void setListener(BannerListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置广告加载模式，只接受1、2、3三种模式
	 * 
	 * @param loadmode
	 */
	public void setLoadMode(int loadmode) {
		if (loadmode == 1
				|| loadmode == 3
				|| loadmode == 2) {
			this.loadMode = loadmode;
		}
	}

	public void load() {
		if (loading) { // in loading, ignore this request
			return;
		}
		loading = true;

		// The old timer is cancelled before a new one is scheduled, so a stale TimeoutTask cannot
		// end this load; the timer also starts before the posId check, and notifyFailure cancels
		// it again on that path.
		cancelTimeout();
		timer = new Timer();
		timer.schedule(new TimeoutTask(this), timeoutMillis);

		// 1.check posid
		if (TextUtils.isEmpty(posId)) {
			// Delivered later on the UI thread, where it clears loading.
			notifyFailure(129);
			return;
		}

		// 2.check pending ad
		if (!pendingAds.isEmpty()) {
			LogUtils.debug();
			// Queued ads are used without any network request.
			notifyAdReady();
			if (needPrepareWebview) {
				showNextAd();
			}
			return;
		}

		// 3.request ad
		if (adRequest == null) {
			// The request is created once and reused; ad type 10 and the callback are fixed here,
			// while loadMode is refreshed on every load.
			adRequest = new AdRequest(posId);
			adRequest.setAdType(10);
			adRequest.setCallback(controllerRef);
		}

		adRequest.setLoadMode(loadMode);
		adRequest.load();

		Map<String, String> params = new HashMap<String, String>();

		EventTracker.report(Const.Event.BannerViewController_loadAd, posId, 0, 0l,
				params);
	}

	public void onWebviewPrepared() {
		new StringBuilder("preparedWebview:").append(loading).append(" ").append(needPrepareWebview);
		LogUtils.debug();
		// When true, the ad was already shown from load() or onSuccess, so this call does nothing;
		// otherwise this call is what shows it.
		if (needPrepareWebview) {
			return;
		}
		showNextAd();
	}

	/**
	 * Package-private so TimeoutTask can call it; with no timer it does nothing, so repeated calls
	 * are harmless.
	 */
	void cancelTimeout() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 取出pending list中的广告播放
	 */
	private void showNextAd() {
		boolean playSuccess = false;
		// Each pass reports and removes the head ad; the first ad that renderHtmlAd accepts ends
		// the loop, and every rejected one is reported as ABANDON.
		while (pendingAds != null && !pendingAds.isEmpty()) {
			// 上报广告展示
			AdData ad = pendingAds.get(0);
			reportAdDisplay(ad);

			ad = pendingAds.remove(0);
			// A null entry ends the loop without notifyFailure.
			if (ad == null) {
				return;
			}

			if (ad != null) {
				// Only appShowType 2 with non-empty html can be rendered here; any other ad is
				// logged, reported as an event, then abandoned.
				if (ad != null && ad.getAppShowType() == 2
						&& !ad.getHtml().isEmpty()) {
					playSuccess = renderHtmlAd(ad);
				} else {
					new StringBuilder().append(ad.getTitle()).append(" is not banner ad,ad extension :")
							.append(ad.getExtension()).append(",showtype:").append(ad.getAppShowType());
					LogUtils.warn();

					Map<String, String> params = new HashMap<String, String>();
					params.put("need_prepare_webview", needPrepareWebview ? "1"
							: "0");
					params.put("ad_extension", ad.getExtension());
					params.put("showType", ad.getAppShowType() + "");

					EventTracker.report(
							Const.Event.BannerViewController_loadBannerFromAd,
							posId, 0, 0l, params);
				}
			}
			// True only means the html decoded; the real render result arrives later through
			// BannerCallback.
			if (playSuccess) {
				return;
			}
			LogUtils.debug();
			AdEventReporter.reportAdStatus(posId, ad, AdStatus.ABANDON);
		}
		// Reached when the queue was empty or every ad was rejected, e.g. [type-1 ad, type-2 ad
		// with undecodable html] gives two ABANDON reports and then code 124.
		notifyFailure(124);
	}

	/**
	 * Returns true once the html Base64-decodes to at least one byte; the rendering itself is
	 * posted to the UI thread.
	 */
	private boolean renderHtmlAd(AdData ad) {
		boolean playSuccess = false;
		int code = 0;

		Map<String, String> params = new HashMap<String, String>();
		params.put("need_prepare_webview", needPrepareWebview ? "1" : "0");
		params.put("html", ad.getHtml());

		EventTracker.report(Const.Event.BannerViewController_parseHtmlData, posId,
				code, 0l, params);

		if (ad != null && context != null
				&& !TextUtils.isEmpty(ad.getHtml())) {
			final byte[] bytes;
			try {
				// A decode error returns false, so showNextAd abandons this ad and tries the next.
				bytes = Base64.decode(ad.getHtml(), Base64.DEFAULT);
			} catch (Exception e) {
				LogUtils.debug();
				return false;
			}
			if (bytes == null || bytes.length == 0) {
				LogUtils.debug();
				return false;
			}
			playSuccess = true;

			// Extension "2" also makes onAdLoaded attach a PkgUrlClickListener.
			final boolean isdownapp = "2".equalsIgnoreCase(ad.getExtension());
			// Replaced for every rendered ad; fitViewToScreen reads this callback's ad for its
			// size.
			bannerCallback = new BannerCallback(ad);
			final String adKey = ad.getImpressionUrl();
			ThreadHelper.postOnUiThread(new Runnable() {
				public void run() {
					BannerAdController controller = new BannerAdController(context, bannerCallback,
							new String(bytes), isdownapp, posId);
					controller.show();
					// 上报广告展示
					AdEventReporter.reportUrl(adKey);
				}
			});
		}
		return playSuccess;
	}

	/**
	 * 通知应用层广告已经预加载成功，可以进行banner广告进行展示
	 */
	private void notifyAdReady() {
		// With needPrepareWebview false, the ad waits for onWebviewPrepared, so the timeout is
		// stopped here; otherwise it keeps running until the render result.
		if (!needPrepareWebview) {
			cancelTimeout();
		}
		ThreadHelper.runOnUiThread(new Runnable() {
			public void run() {
				// loading is read when this runs, so a prepared event after a terminal failure is
				// dropped.
				if (loading && listener != null) {
					listener.onAdPrepared();
				}
			}
		});
	}

	private void reportAdDisplay(final AdData ad) {
		// Reports the ad with a null status on a background executor.
		BackgroundExecutor.execute(new Runnable() {
			public void run() {
				AdEventReporter.reportAdStatus(posId, ad, null);
			}
		});
	}

	/**
	 * 广告加载失败
	 * 
	 * @param errorCode
	 */
	private void notifyFailure(final int errorCode) {
		// Used for load failures (onAdLoadFailed); the loading check on the UI thread lets only
		// the first terminal event of a load reach the listener.
		cancelTimeout(); // clearTimeout
		// notify the host application.
		ThreadHelper.runOnUiThread(new Runnable() {
			public void run() {
				if (loading) {
					loading = false;
					if (listener != null) {
						listener.onAdLoadFailed(errorCode);
					}
				}
			}
		});
	}

	/**
	 * Same gating as notifyFailure but reports onAdShowFailed; used for render errors, click parse
	 * errors (126) and timeout (128).
	 */
	void notifyError(final int errorCode) {
		cancelTimeout(); // clearTimeout
		// notify the host application.
		ThreadHelper.runOnUiThread(new Runnable() {
			public void run() {
				if (loading) {
					loading = false;
					if (listener != null) {
						listener.onAdShowFailed(errorCode);
					}
				}
			}
		});
	}

	/**
	 * 调整view的大小
	 * 
	 * @param type
	 *            ,为0时不做调整并返回false
	 * @param view
	 *            Banner子view
	 */
	private boolean fitViewToScreen(int type, View view) {
		// Returns false for type 0 or a null view, which makes the caller report 125; returns true
		// when no resize is needed.
		boolean success = true;
		// 1.不需要调整
		if (type == 0 || view == null) {
			return false;
		}

		// 2.调整
		try {
			// 获取广告的大小
			AdData ad = bannerCallback.ad;
			// Ad size in dp is converted to px; if either side is 0 or less, the view keeps its
			// layout and true is returned.
			int maxWidth = DpUtils.dp2px(ad.getWidth(),context);
			int maxHeight = DpUtils.dp2px(ad.getHeight(),context);

			FrameLayout.LayoutParams params = null;
			if (maxWidth > 0 && maxHeight > 0) {
				params = new FrameLayout.LayoutParams(maxWidth, maxHeight);
			}

			if (params == null) {
				return success;
			}

			// 3.超出屏幕时做等比例缩小
			int screenWidth = DpUtils.getScreenWidth(context);
			int screenHeight = DpUtils.getScreenHeight(context);
			if (screenWidth < params.width || screenHeight < params.height) {
				// The side that overflows more is clamped and the other is scaled to keep the
				// ratio, e.g. an ad of 400x100 px on a 360x640 screen gives 400*640 > 100*360, so
				// scale is 0.9 and the result is 360x90.
				if (params.width * screenHeight > params.height * screenWidth) {
					float scale = (float) screenWidth / params.width;
					params.width = screenWidth;
					params.height = (int) ((float) maxHeight * scale);
				} else {
					float scale = (float) screenHeight / params.height;
					params.height = screenHeight;
					params.width = (int) ((float) maxWidth * scale);
				}
			}

			// 4.设置大小
			view.setLayoutParams(params);
		} catch (Exception e) {
			// Any exception, such as bannerCallback being null, reports failure.
			success = false;
		}
		return success;
	}

	/**
	 * Cancels the timer, destroys the captured views and drops the listener and callback
	 * references; pendingAds and adRequest are kept.
	 */
	public void destroy() {
		LogUtils.debug();
		cancelTimeout();
		if (bannerView != null) {
			bannerView.destroy();
		}
		if (webView != null) {
			webView.destroy();
		}
		controllerRef = null;
		bannerCallback = null;
		listener = null;
	}

	/**
	 * Null is ignored; added ads are used by the next load() without a request.
	 */
	public void addPendingAd(AdData ad) {
		if (ad != null) {
			pendingAds.add(ad);
		}
	}

	/* ########接口返回######### */
	@Override
	public void onSuccess(IntentHelper response) {
		// Items are appended to the queue; with needPrepareWebview true an empty response runs
		// straight into showNextAd's 124 failure.
		if (response != null) {
			new StringBuilder("banner ad response load success:").append(needPrepareWebview);
			LogUtils.debug();
			pendingAds.addAll(response.getItems());
			if (pendingAds.size() > 0) {
				reportAdDisplay(pendingAds.get(0));
				notifyAdReady();
			}
			if (needPrepareWebview) {
				showNextAd();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("need_prepare_webview", needPrepareWebview ? "1" : "0");
			params.put("ad_count", response.getItems().size() + "");

			EventTracker.report(Const.Event.BannerViewController_onAdLoaded, posId,
					0, 0l, params);
		} else {
			// A null response is treated as a failure with the default code 124.
			onFailure(response);
		}
	}

	@Override
	public void onFailure(IntentHelper response) {
		// Default code when there is no response; otherwise the response's own code is used.
		int code = 124; // 广告加载失败
		if (response != null) {
			code = response.getCode();
			"banner ad response load error :".concat(String.valueOf(code));
			LogUtils.warn();
		}
		notifyFailure(code);

		Map<String, String> params = new HashMap<String, String>();
		params.put("need_prepare_webview", needPrepareWebview ? "1" : "0");
		EventTracker.report(Const.Event.BannerViewController_onFailed, posId, 0, 0l,
				params);
	}

	/* ############BannerAdCallback ########### */
	public final class BannerCallback implements BannerAdController.BannerAdCallback {
		/**
		 * The ad being rendered; its show type, size, pcache, extension and tracking URL are used
		 * below.
		 */
		AdData ad;

		public BannerCallback(AdData ad) {
			this.ad = ad;
		}

		@Override
		public void onAdLoaded(View contentView) {
			"banner controller onBannerLoaded:".concat(String.valueOf(contentView));
			LogUtils.debug();
			// A null view is ignored: the timer keeps running and loading stays set until the
			// timeout.
			if (contentView != null) {
				if (contentView instanceof BannerAdView) {
					bannerView = (BannerAdView) contentView;
				} else if (contentView instanceof FrameLayout) {
					FrameLayout container = (FrameLayout) contentView;
					// Every WebAdView child is captured in turn, so the last one is what destroy()
					// tears down.
					for (int i = 0; i < container.getChildCount(); i++) {
						View childView = container.getChildAt(i);
						if (childView != null
								&& childView instanceof WebAdContainer.WebAdView) {
							WebAdContainer.WebAdView webAdView = (WebAdContainer.WebAdView) childView;
							webView = webAdView;

							if (ad != null
									&& "2".equalsIgnoreCase(ad
											.getExtension())) {
								webAdView
										.setOnClickListener(new PkgUrlClickListener(
												BannerCallback.this, webAdView));
							}
						}
					}
				}

				new StringBuilder("banner controller notifyLoaded:").append(loading);
				LogUtils.debug();
				cancelTimeout();
				if (loading) {
					loading = false;
					if (listener != null) {
						// The ad's appShowType is used as the fit type, so type 0 leads to show
						// failure 125.
						boolean fitSuccess = fitViewToScreen(ad.getAppShowType(),
								contentView);
						if (fitSuccess) {
							bannerShown = true;
							listener.onAdShown(contentView, ad.getPcache());
						} else {
							listener.onAdShowFailed(125);
						}
					}
				}
			}
		}

		@Override
		public void onAdFailed(int errorCode) {
			notifyError(errorCode);
		}

		@Override
		public void onAdShown() {
			// Forwards a click: calls listener.onAdClicked and reports the click tracking URL,
			// doing nothing when there is no listener.
			if (listener != null) {
				listener.onAdClicked();
				if (ad != null) {
					// 1.上报点击检测
					LogUtils.debug();
					AdEventReporter.reportUrl(ad.getClickTrackingUrl());
				}
			}
		}

		@Override
		public void onAdClicked(Uri uri) {
			// Builds a type-4 AdData from the pkg, pkg_url and link query parameters for
			// AdClickHandler; any exception becomes notifyError(126), which reaches the listener
			// only while loading; a null uri is ignored.
			if (uri != null) {
				LogUtils.debug();
				try {
					String pkg = uri.getQueryParameter("pkg");
					String pkgUrl = uri.getQueryParameter("pkg_url");
					String link = uri.getQueryParameter("link");
					
					AdData ad = AdData.fromPkg(pkg);
					ad.setType(4);
					ad.setPkgUrl(pkgUrl);
					ad.setLinkUrl(link);
					AdClickHandler.handleClick(context, ad.getPosid(), ad);
					return;
				} catch (Exception e) {
					notifyError(126);
					return;
				}
			}
		}
	}
}
