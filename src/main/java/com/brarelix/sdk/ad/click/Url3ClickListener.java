/*
 * Shared by LinkClickHandler and ImageUrlClickHandler; it reads the handler's clickUrl3, clickUrl1
 * and placeId at click time, not when the listener is created.
 */
package com.brarelix.sdk.ad.click;

import android.view.View;

import com.brarelix.sdk.ad.report.AdStatReporter;
import com.brarelix.sdk.base.sys.FtIntentHelper;
import com.brarelix.sdk.base.task.StatEvent;

/**
 * 点击类型4/4.1的按钮与4.2的图片: 打开clickUrl3, 打开了就上报clickUrl1, 关闭页面.
 */
final class Url3ClickListener implements View.OnClickListener {

	private final ClickHandler view;

	Url3ClickListener(ClickHandler view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// When the open call returns false the report is skipped, so a click is only counted when
		// something opened.
		if (FtIntentHelper.callBrowser(view.getContext(), view.clickUrl3)) {
			StatEvent event = new StatEvent("", view.clickUrl1, null, 0);
			AdStatReporter.report(view.getContext(), event, view.placeId);
		}
		view.hide();
	}

}
