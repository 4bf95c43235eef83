/*
 * Scheduled by BannerController.load(); when it fires it stops the timer and reports error 128
 * through notifyError.
 */
package com.sdk.imp;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
	private BannerController controller;

	TimeoutTask(BannerController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.cancelTimeout();
		// 加载超时
		controller.notifyError(128);
	}
}
