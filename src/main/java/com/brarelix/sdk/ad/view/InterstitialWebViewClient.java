/*
 * Keeps the ad page from navigating inside its own WebView: each link it tries to load goes to
 * FtIntentHelper.callBrowser instead.
 */
package com.brarelix.sdk.ad.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarelix.sdk.base.sys.FtIntentHelper;

/**
 * 全屏网页广告中的链接用系统浏览器打开.
 */
final class InterstitialWebViewClient extends WebViewClient {

	private final InterstitialAdView view;

	InterstitialWebViewClient(InterstitialAdView view) {
		this.view = view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		FtIntentHelper.callBrowser(view.getContext(), url);
		// true tells the WebView the URL was handled, so it does not load it itself.
		return true;
	}

}
