/*
 * Shows an ImageClickHandler in the given Activity through ClickActivityListener, entirely from
 * the constructor.
 */
package com.brarelix.sdk.ad.click;

import android.app.Activity;

/**
 * FtActivity中的点击类型3页面: 与ImageClickHandler相同, 关闭时结束Activity.
 */
public final class ImageClickActivity {

	public ImageClickActivity(Activity activity) {
		ClickActivityListener.show(activity, new ImageClickHandler(activity));
	}
}
