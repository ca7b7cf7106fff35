/*
 * Background loop that unfolds the curtain. Each pass adds STEP to width, clamped at
 * view.screenWidth, posts the result to slideHandler as MSG_OPEN, then sleeps DELAY ms.
 */
package com.brarelix.sdk.ad.view;

/**
 * 展开窗帘:宽度逐步增加到屏幕宽度,每一步交给 slideHandler.
 */
final class WindowCurtainOpenThread extends Thread {

	private final FtadWindowCurtainView view;

	private int width;

	WindowCurtainOpenThread(FtadWindowCurtainView view, int width) {
		this.view = view;
		this.width = width;
	}

	@Override
	public final void run() {
		while (width < view.screenWidth) {
			// Example: width 30 with screenWidth 75 posts 50, 70, then 75, and the loop ends.
			width = Math.min(width + WindowCurtainHandler.STEP, view.screenWidth);
			view.slideHandler.sendMessage(view.slideHandler.obtainMessage(WindowCurtainHandler.MSG_OPEN, width, 0));
			try {
				Thread.sleep(WindowCurtainHandler.DELAY);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

}
