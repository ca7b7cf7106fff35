/*
 * Turns a vertical drag on the door-curtain ad into one decision. A press stores the raw Y in
 * lastY and currentY, each move updates currentY, and the release hands both values to
 * FtadDoorCurtainView.finishSlide.
 */
package com.brarelix.sdk.ad.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 开门帘滑动:按下时记下起点,松开时按滑动方向开门或关门.
 */
final class DoorCurtainTouchListener implements View.OnTouchListener {

	private final FtadDoorCurtainView view;

	DoorCurtainTouchListener(FtadDoorCurtainView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getRawY is a screen coordinate, so the distance stays correct while the view itself
			// moves.
			view.lastY = event.getRawY();
			view.currentY = view.lastY;
			break;
		case MotionEvent.ACTION_MOVE:
			view.currentY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			view.currentY = event.getRawY();
			FtadDoorCurtainView.finishSlide(view);
			break;
		default:
			break;
		}
		// Returning true consumes ACTION_DOWN, which makes the later MOVE and UP events reach this
		// listener.
		return true;
	}

}
