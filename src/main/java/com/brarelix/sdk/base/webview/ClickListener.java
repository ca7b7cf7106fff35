package com.brarelix.sdk.base.webview;

/**
 * Told when a JumpView has been put on screen and when it has been taken off.
 */
public interface ClickListener {

	void onJumpViewShow(JumpView view);

	/**
	 * Called only after the view was removed, which happens only when canDismiss allowed it.
	 */
	void onJumpViewDismiss(JumpView view);
}
