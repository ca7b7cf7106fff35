package com.brarelix.sdk.base.sys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brarelix.sdk.base.prefs.PrefsStore;
import com.brarelix.sdk.base.tool.StringUtils;

/**
 * Home screen shortcuts through the launcher's INSTALL_SHORTCUT broadcast. The launcher does not
 * say which shortcuts it holds, so the names created here are remembered in PrefsStore.
 */
public final class FtDesktop {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	private static final String KEY_PREFIX = "ftshortcut_";

	/**
	 * Only shortcuts created here count; one the user removed is still reported present.
	 */
	public static final boolean hasShortcut(Context context, String name) {
		return StringUtils.isNotEmpty(name)
				&& PrefsStore.getInt(context, StringUtils.concat(KEY_PREFIX, name)) == 1;
	}

	/**
	 * Asks the launcher for a shortcut that starts intent; false without a context, name or
	 * intent.
	 */
	public static final boolean createShortcut(Context context, String name, Intent intent,
			Bitmap icon) {
		// Empty names are refused, since the name is also the key the shortcut is remembered
		// under.
		if (context == null || StringUtils.isEmpty(name) || intent == null) {
			return false;
		}
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
		// Recorded as soon as the broadcast is sent; the launcher gives no confirmation.
		PrefsStore.putInt(context, StringUtils.concat(KEY_PREFIX, name), 1);
		return true;
	}
}
