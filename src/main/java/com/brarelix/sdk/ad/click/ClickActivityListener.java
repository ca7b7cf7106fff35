/*
 * Lets a ClickHandler run inside an Activity of its own. show fills the handler from the
 * Activity's Intent extras and the static image, then attaches a listener whose dismiss callback
 * finishes that Activity.
 */
package com.brarelix.sdk.ad.click;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarelix.sdk.base.webview.ClickListener;
import com.brarelix.sdk.base.webview.JumpView;

/**
 * FtActivity中的点击页面: 页面关闭时结束该Activity.
 */
final class ClickActivityListener implements ClickListener {

	// AdClickRouter交给下一个图片页面的图片: 屏幕大小的图片超出Binder传输上限, 不能放进Intent
	static Bitmap image;

	/**
	 * The Activity finished when the page is dismissed.
	 */
	private final Activity activity;

	ClickActivityListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 在activity中显示handler: 地址取自Intent(没有的为null), 图片取自image, 页面关闭时结束activity.
	 */
	static final void show(Activity activity, ClickHandler handler) {
		// A missing url key comes back as null.
		Bundle bundle = activity.getIntent().getExtras();
		handler.setClickUrl1(bundle.getString("adclickurl1"));
		handler.setClickUrl3(bundle.getString("adclickurl3"));
		// The static image is read but not cleared, so later pages see the same bitmap until it is
		// replaced.
		handler.setImage(image);
		handler.setActivity(activity);
		// The listener is attached before show, so the dismiss callback is already in place when
		// the page appears.
		handler.setClickListener(new ClickActivityListener(activity));
		handler.show();
	}

	@Override
	public void onJumpViewShow(JumpView view) {
	}

	@Override
	public void onJumpViewDismiss(JumpView view) {
		activity.finish();
	}

}
