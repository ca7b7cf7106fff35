/*
 * Shows a WebClickHandler in the given Activity through ClickActivityListener; creating the object
 * is what shows the page.
 */
package com.brarelix.sdk.ad.click;

import android.app.Activity;

/**
 * FtActivity中的点击类型1页面: 与WebClickHandler相同, 关闭时结束Activity.
 */
public final class ClickWebActivity {

	public ClickWebActivity(Activity activity) {
		ClickActivityListener.show(activity, new WebClickHandler(activity));
	}
}
