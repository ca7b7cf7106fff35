/*
 * Browser page that loads clickUrl3 and reports clickUrl1 each time the page is shown.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;

import com.brarelix.sdk.ad.report.AdStatReporter;
import com.brarelix.sdk.base.task.StatEvent;

/**
 * 点击类型9: 内置浏览器打开clickUrl3, 显示时上报clickUrl1.
 */
public final class DualUrlClickHandler extends ClickHandler {

	public DualUrlClickHandler(Context context) {
		super(context);
	}

	// show()时建立浏览器并加载网页
	@Override
	public final void onPrepare() {
		addBrowser(clickUrl3);
	}

	// 页面显示时上报clickUrl1
	@Override
	protected final void notifyShow() {
		super.notifyShow();
		// Empty type, null value and count 0; placeId is null unless setAdView found a manager.
		StatEvent event = new StatEvent("", clickUrl1, null, 0);
		AdStatReporter.report(getContext(), event, placeId);
	}
}
