/*
 * Shrinks the door curtain from a background thread. Every 10 ms it lowers the height by 20 px,
 * clamped at curtainHeight, and sends it to the main-thread slideHandler, stopping at
 * curtainHeight or when interrupted.
 */
package com.brarelix.sdk.ad.view;

/**
 * 关门:高度逐步减少到门帘高度,每一步交给 slideHandler.
 */
final class DoorCurtainCloseThread extends Thread {

	private final FtadDoorCurtainView view;

	private int height;

	DoorCurtainCloseThread(FtadDoorCurtainView view, int height) {
		this.view = view;
		this.height = height;
	}

	@Override
	public final void run() {
		while (height > view.curtainHeight) {
			// The clamp makes the last message exactly curtainHeight, the value the handler tests
			// for; e.g. 1000 down to 100 gives 980, 960 and so on to 100 in 45 steps.
			height = Math.max(height - DoorCurtainHandler.STEP, view.curtainHeight);
			view.slideHandler.sendMessage(view.slideHandler.obtainMessage(DoorCurtainHandler.MSG_CLOSE, height, 0));
			try {
				Thread.sleep(DoorCurtainHandler.DELAY);
			} catch (InterruptedException e) {
				// An interrupt ends the loop and leaves the view at the last height sent.
				return;
			}
		}
	}

}
