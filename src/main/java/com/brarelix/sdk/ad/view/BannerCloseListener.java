/*
 * Forwards a tap on the close button to FtadBannerView.close.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

/**
 * 横幅广告关闭按钮.
 */
final class BannerCloseListener implements View.OnClickListener {

	private final FtadBannerView view;

	BannerCloseListener(FtadBannerView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.close();
	}

}
