package com.brarelix.sdk.base.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView with JavaScript on. Until a listener is set it has no WebViewClient, so links open
 * as the system decides; setWebViewListener keeps pages in this view and passes their events on.
 */
public class AdWebView extends WebView {

	WebViewListener listener;

	public AdWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	public final void setWebViewListener(WebViewListener listener) {
		this.listener = listener;
		// Both clients read listener from this view. Passing null still keeps pages in this view
		// but forwards nothing.
		setWebViewClient(new AdWebViewClient(this));
		setWebChromeClient(new AdChromeClient(this));
	}
}
