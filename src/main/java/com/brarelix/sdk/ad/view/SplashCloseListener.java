/*
 * Click handler for the splash ad's close control; it only calls SplashAdView.hide().
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

/**
 * 关闭启屏广告.
 */
final class SplashCloseListener implements View.OnClickListener {

	private final SplashAdView view;

	SplashCloseListener(SplashAdView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.hide();
	}

}
