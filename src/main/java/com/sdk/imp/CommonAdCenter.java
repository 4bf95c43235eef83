/*
 * Hosts one ad inside an inflated root layout: showAd picks a controller by the ad's appShowType
 * and binds the ad, and the controller's results come back through CommonAdControlCallback.
 * dispatchEvent turns those results into CommonAdListener or CloseListener calls on the UI thread,
 * placing a loaded view into the container before onViewPrepared. preLoadAds walks a list of ads
 * one at a time, waiting for each asynchronous preload before starting the next, and reports how
 * many succeeded. pause, load, onWebviewPrepared and setPrepareWebview only forward to the current
 * controller.
 */
package com.sdk.imp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sdk.api.InternalAdError;
import com.sdk.api.R;
import com.sdk.imp.image.ImageLoader;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.BackgroundExecutor;
import com.sdk.utils.LogUtils;
import com.sdk.utils.ThreadHelper;

import java.util.List;

/**
 * 对外提供的广告播放接口
 * 
 */
public final class CommonAdCenter {
	public interface CommonAdListener {
		// view准备好了
		void onViewPrepared(View rootView);

		// view准备失败
		void onViewPrepareFailed(int error);

		void onAdClose();

		void onAdPlay();
	}
	
	public interface CloseListener {
		void onClose();
	}
	/**
	 * Set by showAd; the LOADED event uses VIDEO_CARD to add a black background.
	 */
	private int controlType = CommonAdType.NONE;
	private Context context;
	private AdViewBase adController;
	/**
	 * Package-private so AbandonAdTask can read it; passed to every controller.
	 */
	String posId;
	private CommonAdListener listener;
	private CloseListener closeListener;
	private View rootView;
	private RelativeLayout containerLayout = null;
	/**
	 * Increased for each successful preload and not reset in this class, so the total builds up
	 * across preLoadAds calls.
	 */
	private int loadedCount = 0;
	private CountListener countListener = null;
	
	public void setPosId(String posId) {
		this.posId = posId;
	}
	
	public CommonAdCenter(Context context) {
		super();

		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// rootView is what onViewPrepared hands out and what banner controllers use as their
		// placeholder.
		rootView = inflater.inflate(R.layout.common_ad_layout, null);
		containerLayout = (RelativeLayout) rootView.findViewById(R.id.common_ad_container);
	}

	private boolean needPrepareWebview = true;
	
	public void setNeedPrepareWebview(boolean needPrepare) {
		this.needPrepareWebview = needPrepare;
	}
	
	/**
	 * Calls the controller's load(); does nothing before showAd has created a controller.
	 */
	public void pause() {
		if (adController != null) {
			adController.load();
		}
	}
	
	/**
	 * Calls the controller's show().
	 */
	public void load() {
		if (adController != null) {
			adController.show();
		}
	}

	/**
	 * Calls the controller's release().
	 */
	public void onWebviewPrepared() {
		if (adController != null) {
			adController.release();
		}
	}
	
	/**
	 * Passes the flag to the controller's onVisibilityChanged.
	 */
	public void setPrepareWebview(boolean prepare) {
		if (adController != null) {
			adController.onVisibilityChanged(prepare);
		}
	}
	
    /**
     * NONE is the value until showAd picks a controller.
     */
    interface CommonAdType {
		int NONE = 1;
		int NATIVE = 2;
		int BANNER = 3;
		int VIDEO_CARD = 4;
	}
	
    /**
     * appShowType 3 is handled as a video card, 1 as native; 2 is checked inline in showAd.
     */
    private static boolean isBannerType(AdData data) {
		return data.getAppShowType() == 3;
	}
	
    private static boolean isCommonType(AdData data) {
    	return data.getAppShowType() == 1;
	}
	
	public interface CountListener {
		void onPreloadFinished(int count);
	}
	
	public void setCountListener(CountListener listener) {
		this.countListener = listener;
	}
	
	/**
	 * Removes items from the caller's list; each branch that starts an asynchronous load returns,
	 * and its callback calls this again. E.g. [type 3, type 1 without url, type 2]: the video card
	 * binds, its success makes the count 1, then the other two are skipped and
	 * onPreloadFinished(1) fires.
	 */
	public void preLoadAds(final List<AdData> ads) {
		while (ads != null && !ads.isEmpty()) {
		    final AdData ad = ads.remove(0);
		    if (isBannerType(ad)) {
		    	new StringBuilder("CommonAdControllerCenter preLoadAds:").append(ad.getPkg());
		    	LogUtils.debug();
		    	AdViewBase.Listener listener = new AdViewBase.Listener() {
					
					@Override
					public void onViewClick(View view) {
					
						new StringBuilder("CommonAdControllerCenter preLoadAds success:").append(ad.getPkg());
						LogUtils.debug();
				    	loadedCount++;
				    	preLoadAds(ads);
					}
					
					@Override
					public void onState(int code) {
					
						new StringBuilder("CommonAdControllerCenter preLoadAds failed:").append(ad.getPkg());
						LogUtils.debug();
						// A failure moves on without counting.
						preLoadAds(ads);
					}

					@Override
					public void onShow() {
					}

					@Override
					public void onClose() {
					}

					@Override
					public void onPlay() {
					}
				};
		    	// The controller is not kept; only its listener continues the chain.
		    	VideoCardAdController controller = new VideoCardAdController(this.context, posId, listener);
		    	controller.bindAd(ad);
		    	return;
		    } else if (isCommonType(ad)) {
		    	String url = ad.getImageUrl();
		    	if (!TextUtils.isEmpty(url)) {
		    		ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
						
						@Override
						public void onSuccess(String realUrl, String path, boolean fromLocal) {

					    	loadedCount++;
						    preLoadAds(ads);
						}
						
						@Override
						public void onFailed(String realUrl, InternalAdError reason) {
						
							preLoadAds(ads);
						}
					};
		    		ImageLoader.load(context, url, false, callback);
		    		return;
		    	}
		    } else {
		    	new StringBuilder("CommonAdControllerCenter preLoadAds:").append(ad.getPkg()).append(" donnt need preload");
		    	LogUtils.debug();
		    }
		}
		new StringBuilder("CommonAdControllerCenter preLoadAds adlist is empty:").append(loadedCount);
		LogUtils.debug();
		if (countListener != null) {
			countListener.onPreloadFinished(loadedCount);
		}
	}
	
	/**
	 * Replaces adController on every call; the previous one is not released here.
	 */
	public void showAd(AdData ad) {
		if (isCommonType(ad)) {
			LogUtils.debug();
			controlType = CommonAdType.NATIVE;
			adController =  new NativeAdController(this.context, posId, new CommonAdControlCallback());
		} else if (ad.getAppShowType() == 2) {
			LogUtils.debug();
			controlType = CommonAdType.BANNER;
			// Type-2 ads carry needPrepareWebview inside the AdData for BannerView.
			ad.setNeedPrepareView(needPrepareWebview);
			adController = new CommonBannerAdController(this.context, posId, new CommonAdControlCallback());
			((CommonBannerAdController) adController).setPlaceholderView(rootView);
		} else if (isBannerType(ad)) {
			LogUtils.debug();
			controlType = CommonAdType.VIDEO_CARD;
			adController = new VideoCardAdController(this.context, posId, new CommonAdControlCallback());
		} else {
			// 4.这种appShowType不支持，抛弃这条广告
			new StringBuilder("CommonAdControllerCenter commonAdControl not support appshowtype:")
					.append(ad.getAppShowType());
			LogUtils.debug();
			// Unsupported types report ERROR 108 and an ABANDON in the background; adController
			// keeps its earlier value.
			dispatchEvent(EventType.ERROR, null, 108);
		    BackgroundExecutor.execute(new AbandonAdTask(this, ad));
		    return;
		}

		if (adController != null) {
			adController.bindAd(ad);
		}
	}
	
	/**
	 * Dropped entirely when there is no listener at call time; all delivery runs on the UI thread.
	 */
	private void dispatchEvent(final int type, final View view, final int code) {
		if (listener == null) {
			return;
		}
		ThreadHelper.runOnUiThread(new Runnable() {
			public void run() {
				switch (type) {
				case EventType.LOADED:
					if (containerLayout == null) {
						return;
					}
					//如果是背屏的广告需要添加背影色
					if (controlType ==  CommonAdType.VIDEO_CARD) {
						containerLayout.setBackgroundColor(context.getResources().getColor(R.color.common_ad_black_bg));
					} 
					// Replaces whatever view the container held before.
					containerLayout.removeAllViews();
					containerLayout.addView(view);
					listener.onViewPrepared(rootView);
					break;
				case EventType.ERROR:
					listener.onViewPrepareFailed(code);
					break;
				// SHOW is forwarded to closeListener.onClose, not to CommonAdListener.
				case EventType.SHOW:
					if (closeListener != null) {
						closeListener.onClose();
					}
					break;
				case EventType.CLOSE:
					if (listener != null) {
						listener.onAdClose();
					}
					break;
				case EventType.PLAYING:
					if (listener != null) {
						listener.onAdPlay();
					}
					break;
				}
			}
		});
	}

    // 创建事件类型
	static final class EventType {
		final static int LOADED = 0x1; // view准备就绪
		final static int ERROR = 0x2; // view准备失败
		final static int SHOW = 0x3; // 广告展示的
		final static int CLOSE = 0x4; // 广告关闭事件
		final static int PLAYING = 0x5; //广告播放事件
	}
	
	/* ####### CommonAdControlCallback 接口对象 ####### */
	final class CommonAdControlCallback implements AdViewBase.Listener {
		/**
		 * onViewClick becomes LOADED with the view; onState, onShow, onClose and onPlay become
		 * ERROR with the code, SHOW, CLOSE and PLAYING.
		 */
		@Override
		public void onViewClick(View view) {
			"CommonAdControllerCenter CommonAdControlInterfaceImp onViewPrepared:".concat(String.valueOf(view));
			LogUtils.debug();
			dispatchEvent( EventType.LOADED, view, 0);
		}

		@Override
		public void onState(int code) {
			"CommonAdControllerCenter CommonAdControlInterfaceImp onViewPrepareFailed:".concat(String.valueOf(code));
			LogUtils.debug();
			dispatchEvent( EventType.ERROR, null, code);
		}

		@Override
		public void onShow() {
			dispatchEvent(EventType.SHOW, null, 0);
		}

		@Override
		public void onClose() {
			dispatchEvent(EventType.CLOSE, null, 0);
		}

		@Override
		public void onPlay() {
			dispatchEvent(EventType.PLAYING, null, 0);
		}

	}

	public void setListener(CommonAdListener listener) {
		this.listener = listener;
	}

	public void setCloseListener(CloseListener listener) {
		this.closeListener = listener;
	}
	
}
