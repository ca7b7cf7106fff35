/*
 * Reads and writes values in one private SharedPreferences file whose name lives in Names. Getters
 * fall back to 0 or null when the key is empty, the context is null or nothing is stored, so a
 * stored 0 cannot be told from a missing entry. Writers go through getEditor and commit
 * synchronously, returning whether the write reached storage. putString also refuses empty values,
 * so it cannot clear an entry.
 */
package com.brarelix.sdk.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.brarelix.sdk.base.tool.StringUtils;

public final class PrefsStore {

	public static final int getInt(final Context context, final String key) {
		int ret = 0;
		if (!StringUtils.isEmpty(key)) {
			SharedPreferences sp = PrefsStore.getPreferences(context);
			if (sp != null) {
				ret = sp.getInt(key, 0);
			}
		}
		return ret;
	}

	public static final long getLong(final Context context, final String key) {
		long ret = 0;
		if (!StringUtils.isEmpty(key)) {
			SharedPreferences sp = PrefsStore.getPreferences(context);
			if (sp != null) {
				ret = sp.getLong(key, 0);
			}
		}
		return ret;
	}

	public static final Editor getEditor(final Context context) {
		SharedPreferences sp = PrefsStore.getPreferences(context);
		Editor ret = null;
		if (sp != null) {
			ret = sp.edit();
		}
		return ret;
	}

	private static final SharedPreferences getPreferences(final Context context) {
		SharedPreferences ret = null;
		if (context != null) {
			// Every method shares this one file, so changing its name in Names leaves earlier
			// values unread.
			ret = context.getSharedPreferences(PrefsStore.Names.SHARED_PREFS,
					Context.MODE_PRIVATE);
		}
		return ret;
	}

	public static final String getString(final Context context, final String key) {
		String ret = null;
		if (!StringUtils.isEmpty(key)) {
			SharedPreferences sp = PrefsStore.getPreferences(context);
			if (sp != null) {
				ret = sp.getString(key, null);
			}
		}
		return ret;
	}

	public static final boolean putInt(final Context context, final String key,
			final int value) {
		boolean ret = false;
		// Unlike putLong and putString it has no context check of its own, but getEditor returns
		// null for a null context, so the result is false.
		if (!StringUtils.isEmpty(key)) {
			Editor editor = PrefsStore.getEditor(context);
			if (editor != null) {
				editor.putInt(key, value);
				ret = editor.commit();
			}
		}
		return ret;
	}

	public static final boolean putLong(final Context context,
			final String key, final long value) {
		boolean ret = false;
		if (context != null && !StringUtils.isEmpty(key)) {
			Editor editor = PrefsStore.getEditor(context);
			if (editor != null) {
				editor.putLong(key, value);
				ret = editor.commit();
			}
		}
		return ret;
	}

	public static final boolean putString(final Context context,
			final String key, final String value) {
		boolean ret = false;
		if (context != null && !StringUtils.isEmpty(key)
				&& !StringUtils.isEmpty(value)) {
			Editor editor = PrefsStore.getEditor(context);
			if (editor != null) {
				editor.putString(key, value);
				// commit writes synchronously, so calling this on the main thread blocks it until
				// the write finishes.
				ret = editor.commit();
			}
		}
		return ret;
	}

	private static final class Names {
		private static final String SHARED_PREFS = "FractalSdkConfig";
	}
}
