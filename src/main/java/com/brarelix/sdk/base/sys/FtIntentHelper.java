package com.brarelix.sdk.base.sys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.StringUtils;

public final class FtIntentHelper {
	private static final String TAG = FtIntentHelper.class.getSimpleName();

	/**
	 * An ACTION_VIEW intent for url (new task when the context is no Activity); null for an
	 * empty url.
	 */
	public static final Intent getCallBrowserIntent(Context context, String url) {
		Intent intent = null;
		if (StringUtils.isNotEmpty(url)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		return intent;
	}

	/**
	 * Opens url in the system browser; false when there is no url or nothing can open it.
	 */
	public static final boolean callBrowser(Context context, String url) {
		Intent intent = getCallBrowserIntent(context, url);
		if (intent != null) {
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				Logger.warn(TAG, e);
			}
		}
		return false;
	}
}
