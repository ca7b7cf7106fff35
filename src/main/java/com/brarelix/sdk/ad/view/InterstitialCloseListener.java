/*
 * Close-button click on the interstitial ad; all it does is call InterstitialAdView.hide().
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

/**
 * 关闭全屏图片广告.
 */
final class InterstitialCloseListener implements View.OnClickListener {

	private final InterstitialAdView view;

	InterstitialCloseListener(InterstitialAdView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.hide();
	}

}
