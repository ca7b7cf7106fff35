package com.brarelix.sdk.base.webview;

/**
 * Told after a BrowserView has been closed and taken off the screen.
 */
public interface BrowserCloseListener {

	/**
	 * Implementations may end the hosting activity here, as NotifyUrlActivity does.
	 */
	void onClose();
}
