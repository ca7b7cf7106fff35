package com.brarelix.sdk.notify.popup;

import android.view.View;

import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.notify.task.TaskSender;

/**
 * "取消": reports the cancel URL when one is set, then closes the popup.
 */
final class CancelClickListener
	implements View.OnClickListener
{
	private final PushNotifyView view;

	CancelClickListener(PushNotifyView pView) {
		view = pView;
	}

	@Override
	public final void onClick(View pView) {
		if (StringUtils.isNotEmpty(view.cancelUrl)) {
			// Sent on a background thread; hide does not wait for it. Without a cancel URL the
			// popup just closes.
			TaskSender.send(view.getContext(), new StatEvent("2", view.cancelUrl, null, 0));
		}
		view.hide();
	}
}
