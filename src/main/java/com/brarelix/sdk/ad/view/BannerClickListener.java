/*
 * Forwards a tap on the banner to FtadBannerView.onAdClick.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

/**
 * 横幅广告点击.
 */
final class BannerClickListener implements View.OnClickListener {

	private final FtadBannerView view;

	BannerClickListener(FtadBannerView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.onAdClick();
	}

}
