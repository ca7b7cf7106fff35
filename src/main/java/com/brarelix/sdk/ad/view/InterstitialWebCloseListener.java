/*
 * Closes the web interstitial after halting its page loads.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;
import android.webkit.WebView;

/**
 * 关闭全屏网页广告:先停止加载网页,再关闭.
 */
final class InterstitialWebCloseListener implements View.OnClickListener {

	private final InterstitialAdView view;

	InterstitialWebCloseListener(InterstitialAdView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Every direct WebView child stops loading before hide(); deeper descendants are not
		// searched.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof WebView) {
				((WebView) view.getChildAt(i)).stopLoading();
			}
		}
		view.hide();
	}

}
