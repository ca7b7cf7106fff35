/*
 * Reads screen size and the phone's line number through the given Context; a null context gives 0
 * for both sizes.
 */
package com.brarelix.sdk.base.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.StringUtils;

public final class FtDevice {

	private static final String TAG = FtDevice.class.getSimpleName();

	/**
	 * 屏幕宽度(px), context 为 null 时为 0
	 */
	public static final int getScreenWidth(Context context) {
		// Taken from the current display metrics of the context's resources.
		return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
	}

	public static final int getScreenHeight(Context context) {
		return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 本机号码, 没有 READ_PHONE_STATE 权限时为 null
	 */
	public static final String getPhoneNumber(Context context) {
		String ret = null;
		// The permission is checked first, so getLine1Number is never called without
		// READ_PHONE_STATE.
		if (StringUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					// The telephony service may return null or an empty string when no number is
					// stored.
					ret = tm.getLine1Number();
				}
			} catch (Exception e) {
				// Any exception is logged and the result stays null.
				Logger.warn(TAG, e);
			}
		}
		return ret;
	}
}
