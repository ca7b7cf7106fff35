/*
 * Image page whose image tap goes to Url3ClickListener, the same open-and-report path as
 * LinkClickHandler's button.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;

/**
 * 点击类型4.2: 显示大图, 点击图片打开clickUrl3(任意协议)并上报clickUrl1.
 */
public final class ImageUrlClickHandler extends ClickHandler {

	public ImageUrlClickHandler(Context context) {
		super(context);
	}

	// show()时建立页面: 半透明底, 居中图片, 右上角关闭按钮
	@Override
	public final void onPrepare() {
		addImage(new Url3ClickListener(this));
	}
}
