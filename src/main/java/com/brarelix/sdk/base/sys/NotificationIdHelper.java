package com.brarelix.sdk.base.sys;

import android.content.Context;

import com.brarelix.sdk.base.prefs.PrefsStore;

/**
 * Notification ids from a counter kept in PrefsStore, so each call (also across runs) gives a
 * new one; the first is 1.
 */
public final class NotificationIdHelper {

	private static final String KEY = "ftnotificationid";

	/**
	 * synchronized so two callers in one process cannot read the same count and end up sharing an
	 * id.
	 */
	public static final synchronized int nextId(Context context) {
		int id = PrefsStore.getInt(context, KEY) + 1;
		PrefsStore.putInt(context, KEY, id);
		return id;
	}
}
