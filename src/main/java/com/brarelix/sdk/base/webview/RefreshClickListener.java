/*
 * Button handler that reloads the page currently shown in the BrowserView's web view.
 */
package com.brarelix.sdk.base.webview;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	private final BrowserView browserView;

	RefreshClickListener(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onClick(View v) {
		browserView.webView.reload();
	}
}
