/*
 * Installed by AdWebView.setWebViewListener together with AdChromeClient. Each callback first runs
 * the default WebViewClient handling and then reports to the listener the view holds at that
 * moment.
 */
package com.brarelix.sdk.base.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes page start and finish on to the web view's listener.
 */
class AdWebViewClient extends WebViewClient {

	private final AdWebView webView;

	AdWebViewClient(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// A null listener skips the report, and the favicon is not passed on.
		if (webView.listener != null) {
			webView.listener.onPageStarted(view, url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (webView.listener != null) {
			webView.listener.onPageFinished(view, url);
		}
	}
}
