/*
 * Grows the door curtain from a background thread. Every 10 ms it raises the height by 20 px,
 * clamped at screenHeight, and sends it to the main-thread slideHandler, stopping at screenHeight
 * or when interrupted.
 */
package com.brarelix.sdk.ad.view;

/**
 * 开门:高度逐步增加到全屏,每一步交给 slideHandler.
 */
final class DoorCurtainOpenThread extends Thread {

	private final FtadDoorCurtainView view;

	private int height;

	DoorCurtainOpenThread(FtadDoorCurtainView view, int height) {
		this.view = view;
		this.height = height;
	}

	@Override
	public final void run() {
		while (height < view.screenHeight) {
			// The clamp makes the last message exactly screenHeight, which the handler checks;
			// e.g. 100 up to 1010 goes 120, 140 and so on to 1000, then 1010, in 46 steps.
			height = Math.min(height + DoorCurtainHandler.STEP, view.screenHeight);
			view.slideHandler.sendMessage(view.slideHandler.obtainMessage(DoorCurtainHandler.MSG_OPEN, height, 0));
			try {
				Thread.sleep(DoorCurtainHandler.DELAY);
			} catch (InterruptedException e) {
				// An interrupt ends the loop and leaves the view at the last height sent.
				return;
			}
		}
	}

}
