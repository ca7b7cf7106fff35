/*
 * Reports whether a package is installed by asking PackageManager for its info; an empty name or a
 * NameNotFoundException gives false.
 */
package com.brarelix.sdk.base.sys;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brarelix.sdk.base.tool.StringUtils;

public final class FtPkgHelper {

	public static final boolean isAppInstalled(Context context, String pkg) {
		if (StringUtils.isEmpty(pkg)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
