/*
 * Tap on the large image: asks the system browser to open clickUrl1 and hides the page whether or
 * not that succeeded.
 */
package com.brarelix.sdk.ad.click;

import android.view.View;

import com.brarelix.sdk.base.sys.FtIntentHelper;

/**
 * 点击类型3的图片: 系统浏览器打开clickUrl1, 关闭页面.
 */
final class ImageClickListener implements View.OnClickListener {

	private final ImageClickHandler view;

	ImageClickListener(ImageClickHandler view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FtIntentHelper.callBrowser(view.getContext(), view.clickUrl1);
		view.hide();
	}

}
