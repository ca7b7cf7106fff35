/*
 * When the finger lifts, opens the splash view's adInfo.reportUrl in a browser and hides the ad.
 * Returning true keeps ACTION_DOWN, so ACTION_UP is delivered.
 */
package com.brarelix.sdk.ad.view;

import android.view.MotionEvent;
import android.view.View;

import com.brarelix.sdk.base.sys.FtIntentHelper;

/**
 * 点击启屏广告:用系统浏览器打开广告的点击地址并关闭广告.
 */
final class SplashTouchListener implements View.OnTouchListener {

	private final SplashAdView view;

	SplashTouchListener(SplashAdView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			FtIntentHelper.callBrowser(view.getContext(), view.adInfo.reportUrl);
			view.hide();
		}
		return true;
	}

}
