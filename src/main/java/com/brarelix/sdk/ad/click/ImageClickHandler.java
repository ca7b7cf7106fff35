package com.brarelix.sdk.ad.click;

import android.content.Context;

/**
 * 点击类型3: 显示大图, 点击图片用系统浏览器打开clickUrl1.
 */
public final class ImageClickHandler extends ClickHandler {

	public ImageClickHandler(Context context) {
		super(context);
	}

	// show()时建立页面: 半透明底, 居中图片, 右上角关闭按钮
	@Override
	public final void onPrepare() {
		// The tap opens clickUrl1 in the system browser and hides the page.
		addImage(new ImageClickListener(this));
	}
}
