/*
 * Adapts a BannerView to the AdViewBase contract for appShowType 2 ads: bindAd builds and reloads
 * a BannerView, and two listener classes translate its results into the base callback. Both a load
 * success and a prepared event become onViewClick, failures become onState, clicks become onPlay
 * and webview readiness becomes onShow. The optional placeholder is shown when the webview is
 * ready and hidden on load or webview failure.
 */
package com.sdk.imp;

import android.content.Context;
import android.view.View;

import com.sdk.api.BannerView;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.LogUtils;

/**
 * 展示普通banner 广告
 * 
 */
public final class CommonBannerAdController extends AdViewBase {

	private BannerView bannerView;
	
	private View placeholderView = null;
	
	public CommonBannerAdController(Context context,String posId, Listener callback) {
		super(context, posId, callback);

	}
	
	public void setPlaceholderView(View view) {
		placeholderView = view;
	}

	@Override
	public void bindAd(AdData ad) {
		bannerView = new BannerView(context);
		// The BannerView is also stored in the base class's listener field.
		listener = bannerView;
		bannerView.setPosId(posId);
		bannerView.setNeedPrepareView(ad.isNeedPrepareView());
		
		bannerView.setCommonRawAd(ad);
		bannerView.setBannerAdListener(new BannerLoadCallback());
		bannerView.setPrepareWebviewListener(new BannerPrepareCallback());
		// Starts loading; results arrive through the two callback classes.
		bannerView.reload();
	}
	
	/**
	 * Does nothing; loading starts in bindAd.
	 */
	@Override
	public void load() {
	}

	@Override
	public void show() {
		
	}

	/**
	 * Clears the field after destroying, so a second call does nothing.
	 */
	@Override
	public void release() {
		LogUtils.debug();
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
	}

	final class BannerLoadCallback implements BannerView.BannerViewListener {

		@Override
		public void onAdLoaded(BannerView view, int pcache) {
			"CommonBannerAdController onBannerLoaded and pcache=".concat(String.valueOf(pcache));
			LogUtils.debug();
			if (placeholderView != null) {
				placeholderView.setVisibility(View.GONE);
			}
			if (callback != null) {
				callback.onViewClick(view);
			}
		}

		@Override
		public void onAdPrepared(BannerView view) {
			LogUtils.debug();
			if (callback != null) {
				callback.onViewClick(view);
			}
		}

		@Override
		public void onAdPrepareFail(BannerView view, int errorCode) {
			LogUtils.debug();
			if (callback != null) {
				callback.onState(errorCode);
			}
		}

		@Override
		public void onAdClicked(BannerView view) {
			LogUtils.debug();
			if (callback != null) {
				callback.onPlay();
			}
		}
	}
	
	final class BannerPrepareCallback implements BannerView.WebviewPrepareListener {
		@Override
		public void onWebviewReady() {
			LogUtils.debug();
			if (placeholderView != null) {
				placeholderView.setVisibility(View.VISIBLE);
			}
			if (callback != null) {
				callback.onShow();
			}
		}

		@Override
		public void onWebviewFail(int errorCode) {
			LogUtils.debug();
			if (placeholderView != null) {
				placeholderView.setVisibility(View.GONE);
			}
			if (callback != null) {
				callback.onState(errorCode);
			}
		}
	} 
}
