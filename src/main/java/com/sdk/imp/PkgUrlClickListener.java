/*
 * Click handler that BannerController attaches to a web ad view for extension-"2" ads; it opens
 * the ad's package URL in that view, doing nothing when the callback has no ad or the URL is
 * empty.
 */
package com.sdk.imp;

import android.text.TextUtils;
import android.view.View;

import com.sdk.imp.view.web.WebAdContainer;
import com.sdk.utils.LogUtils;

final class PkgUrlClickListener implements View.OnClickListener {
	final BannerController.BannerCallback callback;
	final WebAdContainer.WebAdView webView;

	PkgUrlClickListener(BannerController.BannerCallback callback, WebAdContainer.WebAdView webView) {
		super();
		this.callback = callback;
		this.webView = webView;
	}

	@Override
	public void onClick(View v) {
		if (callback.ad != null) {
			String pkgUrl = callback.ad.getPkgUrl();
			if (TextUtils.isEmpty(pkgUrl)) {
				return;
			}
			LogUtils.debug();
			webView.openPkgUrl(pkgUrl);
		}
	}
}
