/*
 * Timer job that hides the splash ad; run() executes on the Timer's own thread, not the UI thread.
 */
package com.brarelix.sdk.ad.view;

import java.util.TimerTask;

/**
 * 启屏广告显示时间到,关闭广告.
 */
final class SplashHideTask extends TimerTask {

	private final SplashAdView view;

	SplashHideTask(SplashAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.hide();
	}

}
