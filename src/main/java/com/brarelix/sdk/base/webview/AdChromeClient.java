/*
 * Chrome client installed by AdWebView.setWebViewListener; it keeps the view so it can read the
 * view's listener field on each callback.
 */
package com.brarelix.sdk.base.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes loading progress on to the web view's listener.
 */
class AdChromeClient extends WebChromeClient {

	private final AdWebView webView;

	AdChromeClient(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// The listener is read on every call, so when it is null the event is dropped after the
		// default handling.
		if (webView.listener != null) {
			webView.listener.onProgressChanged(view, newProgress);
		}
	}
}
