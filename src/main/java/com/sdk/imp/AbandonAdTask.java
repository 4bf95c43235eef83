/*
 * Runnable that reports the given ad with ABANDON status under the owning center's posId, so
 * CommonAdCenter can send the report on a background executor.
 */
package com.sdk.imp;

import com.sdk.api.AdStatus;
import com.sdk.imp.internal.AdEventReporter;
import com.sdk.imp.internal.loader.AdData;

final class AbandonAdTask implements Runnable {
	final CommonAdCenter center;
	final AdData ad;

	AbandonAdTask(CommonAdCenter center, AdData ad) {
		this.center = center;
		this.ad = ad;
	}

	@Override
	public void run() {
		AdEventReporter.reportAdStatus(center.posId, ad, AdStatus.ABANDON);
	}
}
