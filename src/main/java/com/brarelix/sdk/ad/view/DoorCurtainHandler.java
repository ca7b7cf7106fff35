/*
 * Runs on the main looper and applies each height sent by the open and close threads to the view's
 * layout params. At the ends it swaps content: fully open shows the web view and otherBitmap,
 * fully closed hides the web view and restores curtainBitmap. The threads only do the timing, and
 * every view change is made here on the main thread.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 在主线程设置开门帘每一步的高度;开到全屏时显示广告网页,关到门帘高度时隐藏.
 */
final class DoorCurtainHandler extends Handler {

	static final int MSG_OPEN = 1;
	static final int MSG_CLOSE = 2;

	/**
	 * 每步像素数与间隔毫秒数
	 */
	static final int STEP = 20;
	/**
	 * 20 px every 10 ms is about 2000 px per second, so opening over 1900 px takes 95 steps, close
	 * to one second.
	 */
	static final long DELAY = 10;

	private final FtadDoorCurtainView view;

	DoorCurtainHandler(FtadDoorCurtainView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// The cast needs the view's params to be FrameLayout params.
		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		lp.height = msg.arg1;
		view.setLayoutParams(lp);
		// The bounds tests only match the clamped last step, so steps in between only change the
		// size.
		if (msg.what == MSG_OPEN && msg.arg1 >= view.screenHeight) {
			view.webView.setVisibility(View.VISIBLE);
			view.imageView.setImageBitmap(view.otherBitmap);
		} else if (msg.what == MSG_CLOSE && msg.arg1 <= view.curtainHeight) {
			view.webView.setVisibility(View.GONE);
			view.imageView.setImageBitmap(view.curtainBitmap);
		}
	}

}
