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

	private final Activity activity;

	ClickActivityListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 在activity中显示handler: 地址与图片取自Intent(没有的为null), 页面关闭时结束activity.
	 */
	static final void show(Activity activity, ClickHandler handler) {
		Bundle bundle = activity.getIntent().getExtras();
		handler.setClickUrl1(bundle.getString("adclickurl1"));
		handler.setClickUrl3(bundle.getString("adclickurl3"));
		handler.setImage((Bitmap) bundle.getParcelable("image"));
		handler.setActivity(activity);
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
