package com.brarelix.sdk.notify.popup;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.webview.ClickListener;
import com.brarelix.sdk.base.webview.JumpView;

/**
 * Click type "2" inside FtActivity: the download popup filled from the bundle that
 * NotifyManager.createClickIntent writes. Its show is reported to clickstaturl (PushNotifyView's
 * task URL); closing the popup finishes the activity.
 */
public final class NotifyDownloadActivity
	implements ClickListener
{
	private final Activity activity;

	public NotifyDownloadActivity(Activity pActivity) {
		activity = pActivity;
		// The intent must carry the extras written by createClickIntent; every lookup below reads
		// from this bundle.
		Bundle vBundle = pActivity.getIntent().getExtras();
		((NotificationManager) pActivity.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(vBundle.getInt("notificationid"));

		PushNotifyView vView = new PushNotifyView(pActivity);
		vView.setTitle(vBundle.getString("downtitle"));
		vView.setType(vBundle.getString("downtype"));
		vView.setSize(vBundle.getString("downsize"));
		vView.setContent(vBundle.getString("downcontent"));
		vView.setDownloadUrl(vBundle.getString("downurl"));
		vView.setTaskUrl(vBundle.getString("clickstaturl"));
		// createClickIntent puts the ad's view image (the icon-sized one) under downicon and its
		// click image under downbitmap.
		vView.setIcon(vBundle.getParcelable("downicon"));
		vView.setContentImage(vBundle.getParcelable("downbitmap"));
		vView.setActivity(pActivity);
		vView.setJumpListener(this);
		vView.show();
	}

	@Override
	public final void onJumpViewShow(JumpView pView) {
	}

	@Override
	public final void onJumpViewDismiss(JumpView pView) {
		// The activity exists only to host the popup, so dismissing the popup finishes it. A show
		// needs no action.
		activity.finish();
	}
}
