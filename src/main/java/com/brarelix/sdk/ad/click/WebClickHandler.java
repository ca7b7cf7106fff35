/*
 * Loads clickUrl1 in a full-size BrowserView built when the page is shown; closing the browser
 * hides the page.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;

/**
 * 点击类型1: 在广告所在的Activity上用内置浏览器打开clickUrl1.
 */
public final class WebClickHandler extends ClickHandler {

	public WebClickHandler(Context context) {
		super(context);
	}

	// show()时建立浏览器并加载网页
	@Override
	public final void onPrepare() {
		addBrowser(clickUrl1);
	}
}
