package com.brarelix.sdk.notify.popup;

import android.view.View;

import com.brarelix.sdk.base.sys.FtIntentHelper;

/**
 * "下载安装": hands the download URL to the system browser, then closes the popup.
 */
final class DownloadClickListener
	implements View.OnClickListener
{
	private final PushNotifyView view;

	DownloadClickListener(PushNotifyView pView) {
		view = pView;
	}

	@Override
	public final void onClick(View pView) {
		// The popup closes even when no app could open the URL.
		FtIntentHelper.callBrowser(view.getContext(), view.downloadUrl);
		view.hide();
	}
}
