/*
 * Shows an ImageUrlClickHandler in the given Activity through ClickActivityListener, entirely from
 * the constructor.
 */
package com.brarelix.sdk.ad.click;

import android.app.Activity;

/**
 * FtActivity中的点击类型4.2页面: 与ImageUrlClickHandler相同, 关闭时结束Activity.
 */
public final class ImageUrlClickActivity {

	public ImageUrlClickActivity(Activity activity) {
		ClickActivityListener.show(activity, new ImageUrlClickHandler(activity));
	}
}
