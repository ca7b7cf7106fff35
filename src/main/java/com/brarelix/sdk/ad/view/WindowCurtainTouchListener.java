/*
 * Horizontal counterpart of the door-curtain listener. A press stores the raw X in lastX and
 * currentX, moves update currentX, and the release calls FtadWindowCurtainView.finishSlide to
 * compare them.
 */
package com.brarelix.sdk.ad.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 卷窗帘滑动:按下时记下起点,松开时按滑动方向展开或收起.
 */
final class WindowCurtainTouchListener implements View.OnTouchListener {

	private final FtadWindowCurtainView view;

	WindowCurtainTouchListener(FtadWindowCurtainView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.lastX = event.getRawX();
			view.currentX = view.lastX;
			break;
		case MotionEvent.ACTION_MOVE:
			view.currentX = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			view.currentX = event.getRawX();
			FtadWindowCurtainView.finishSlide(view);
			break;
		default:
			break;
		}
		// Consuming every event keeps the whole gesture coming to this listener.
		return true;
	}

}
