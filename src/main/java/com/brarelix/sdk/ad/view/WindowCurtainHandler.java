/*
 * Applies each width sent by the open and close threads to the curtain's layout params on the main
 * thread. It also swaps the content when an end is reached.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 在主线程设置卷窗帘每一步的宽度;展开到屏幕宽度时显示广告网页和关闭图片,收起时隐藏.
 */
final class WindowCurtainHandler extends Handler {

	static final int MSG_OPEN = 1;
	static final int MSG_CLOSE = 2;

	/**
	 * 每步像素数与间隔毫秒数
	 */
	static final int STEP = 20;
	static final long DELAY = 10;

	private final FtadWindowCurtainView view;

	WindowCurtainHandler(FtadWindowCurtainView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// The curtain's parent must be a FrameLayout, or this cast fails.
		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		lp.width = msg.arg1;
		view.setLayoutParams(lp);
		// Only the final open step reaches screenWidth, so the web page and the close image switch
		// in once; likewise only the final close step reaches minWidth and restores the curtain
		// image.
		if (msg.what == MSG_OPEN && msg.arg1 >= view.screenWidth) {
			view.webView.setVisibility(View.VISIBLE);
			view.imageView.setImageBitmap(view.closeBitmap);
		} else if (msg.what == MSG_CLOSE && msg.arg1 <= view.minWidth) {
			view.webView.setVisibility(View.GONE);
			view.imageView.setImageBitmap(view.curtainBitmap);
		}
	}

}
