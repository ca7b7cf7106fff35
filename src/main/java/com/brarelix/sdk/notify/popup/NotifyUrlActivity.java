package com.brarelix.sdk.notify.popup;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.webview.BrowserCloseListener;
import com.brarelix.sdk.base.webview.BrowserView;
import com.brarelix.sdk.notify.task.TaskSender;

/**
 * Click type "1" inside FtActivity: the in-app browser on the notification's URL; the click is
 * reported to clickstaturl and closing the browser finishes the activity.
 */
public final class NotifyUrlActivity
	implements BrowserCloseListener
{
	private final Activity activity;

	public NotifyUrlActivity(Activity pActivity) {
		activity = pActivity;
		// The intent must carry extras; every lookup below reads from this bundle.
		Bundle vBundle = pActivity.getIntent().getExtras();
		((NotificationManager) pActivity.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(vBundle.getInt("notificationid"));

		BrowserView vBrowser = new BrowserView(pActivity);
		vBrowser.setCloseListener(this);
		pActivity.setContentView(vBrowser);
		vBrowser.loadUrl(vBundle.getString("url"));

		// Sent on a background thread after loading begins. A missing or invalid clickstaturl
		// makes processTask return without any request.
		TaskSender.send(pActivity, new StatEvent("2", vBundle.getString("clickstaturl"), null, 0));
	}

	@Override
	public final void onClose() {
		activity.finish();
	}
}
