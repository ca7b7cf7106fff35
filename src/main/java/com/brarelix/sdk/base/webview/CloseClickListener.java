/*
 * Button handler that passes a click on to its BrowserView's close method.
 */
package com.brarelix.sdk.base.webview;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	private final BrowserView browserView;

	CloseClickListener(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onClick(View v) {
		browserView.close();
	}
}
