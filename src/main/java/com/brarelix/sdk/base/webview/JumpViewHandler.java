package com.brarelix.sdk.base.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.brarelix.sdk.base.viewtool.FtViewHelper;

/**
 * Shows (message 10) and dismisses (message 11) its JumpView on the main thread.
 */
class JumpViewHandler extends Handler {

	private final JumpView view;

	JumpViewHandler(JumpView view) {
		// Bound to the main looper, so messages sent from any thread touch views on the UI thread.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			// A content view that can hold children takes the view; otherwise it goes over the
			// activity's content. With neither there is nowhere to show it.
			if (view.contentView instanceof ViewGroup) {
				((ViewGroup) view.contentView).addView(view, FtViewHelper.fflayout);
			} else if (view.activity != null) {
				view.activity.addContentView(view, FtViewHelper.fflayout);
			} else {
				// Nothing was added, so notifyShow is skipped and the listener never hears of a
				// show.
				break;
			}
			// focus brings the back key to JumpView.onKeyDown/onKeyUp
			view.requestFocus();
			view.notifyShow();
			break;
		case 11:
			// canDismiss can refuse. The view then stays on screen and no dismiss is reported.
			if (view.canDismiss()) {
				FtViewHelper.removeViewFromSuperView(view);
				view.notifyDismiss();
			}
			break;
		default:
			break;
		}
	}
}
