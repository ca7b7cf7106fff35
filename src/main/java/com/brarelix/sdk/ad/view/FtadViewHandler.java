/*
 * Bound to the main looper, so handleAdContent runs on the UI thread whatever thread sent message
 * 10; other message codes are ignored.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程处理广告视图收到的广告。
 */
final class FtadViewHandler extends Handler {

	private final FtadView view;

	FtadViewHandler(FtadView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10) {
			view.handleAdContent();
		}
	}

}
