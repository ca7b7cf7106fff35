package com.brarelix.sdk.base.webview;

import android.view.View;

import com.brarelix.sdk.base.sys.FtIntentHelper;

/**
 * Opens the page now shown in the system browser.
 */
class OutClickListener implements View.OnClickListener {

	private final BrowserView browserView;

	OutClickListener(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onClick(View v) {
		// getUrl is null before a page loads. callBrowser then returns false and nothing opens.
		FtIntentHelper.callBrowser(browserView.getContext(), browserView.webView.getUrl());
	}
}
