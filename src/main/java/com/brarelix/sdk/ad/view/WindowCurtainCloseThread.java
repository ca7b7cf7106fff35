/*
 * Background loop that folds the curtain. Each pass lowers width by STEP, clamped at
 * view.minWidth, posts the result to slideHandler as MSG_CLOSE, then sleeps DELAY ms.
 */
package com.brarelix.sdk.ad.view;

/**
 * 收起窗帘:宽度逐步减少到窗帘图片宽度,每一步交给 slideHandler.
 */
final class WindowCurtainCloseThread extends Thread {

	private final FtadWindowCurtainView view;

	private int width;

	WindowCurtainCloseThread(FtadWindowCurtainView view, int width) {
		this.view = view;
		this.width = width;
	}

	@Override
	public final void run() {
		while (width > view.minWidth) {
			// Example: width 70 with minWidth 30 posts 50, then 30, and the loop ends.
			width = Math.max(width - WindowCurtainHandler.STEP, view.minWidth);
			view.slideHandler.sendMessage(view.slideHandler.obtainMessage(WindowCurtainHandler.MSG_CLOSE, width, 0));
			try {
				Thread.sleep(WindowCurtainHandler.DELAY);
			} catch (InterruptedException e) {
				// An interrupt stops the fold at its current width.
				return;
			}
		}
	}

}
