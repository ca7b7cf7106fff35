/*
 * Shows a DualUrlClickHandler in the given Activity through ClickActivityListener, entirely from
 * the constructor.
 */
package com.brarelix.sdk.ad.click;

import android.app.Activity;

/**
 * FtActivity中的点击类型9页面: 与DualUrlClickHandler相同, 关闭时结束Activity.
 */
public final class DualUrlClickActivity {

	public DualUrlClickActivity(Activity activity) {
		ClickActivityListener.show(activity, new DualUrlClickHandler(activity));
	}
}
