/*
 * Button handler that moves the BrowserView's web view one page back in its history.
 */
package com.brarelix.sdk.base.webview;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	private final BrowserView browserView;

	BackClickListener(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onClick(View v) {
		browserView.webView.goBack();
	}
}
