/*
 * Button handler that moves the BrowserView's web view one page forward in its history.
 */
package com.brarelix.sdk.base.webview;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

	private final BrowserView browserView;

	ForwardClickListener(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onClick(View v) {
		browserView.webView.goForward();
	}
}
