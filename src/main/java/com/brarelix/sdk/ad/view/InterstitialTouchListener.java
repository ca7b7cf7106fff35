/*
 * Acts only when the finger lifts: it opens the view's clickUrl in a browser through
 * FtIntentHelper, then hides the ad.
 */
package com.brarelix.sdk.ad.view;

import android.view.MotionEvent;
import android.view.View;

import com.brarelix.sdk.base.sys.FtIntentHelper;

/**
 * 点击全屏图片广告:用系统浏览器打开广告地址并关闭广告.
 */
final class InterstitialTouchListener implements View.OnTouchListener {

	private final InterstitialAdView view;

	InterstitialTouchListener(InterstitialAdView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			FtIntentHelper.callBrowser(view.getContext(), view.clickUrl);
			view.hide();
		}
		// Consuming ACTION_DOWN is what lets ACTION_UP arrive here.
		return true;
	}

}
