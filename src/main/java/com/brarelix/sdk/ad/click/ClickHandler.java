/*
 * Base of the click pages. The url, image, listener and activity setters are called before show,
 * and each subclass's onPrepare then builds its content with addBrowser, addImage or addCentred.
 * The fields are package-private so the click listeners read the same urls and placeId the page
 * was given.
 */
package com.brarelix.sdk.ad.click;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.view.FtadView;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.webview.BrowserView;
import com.brarelix.sdk.base.webview.ClickListener;
import com.brarelix.sdk.base.webview.JumpView;

/**
 * 点击页面的共同部分: 地址, 图片, 发布商标识与AdClickRouter调用的设置方法, 以及图片页面和浏览器页面的建立.
 */
abstract class ClickHandler extends JumpView {
	String clickUrl1;// 网页/跳转/上报地址
	String clickUrl3;// 网页/跳转地址
	String placeId;// 发布商标识,上报使用
	Bitmap image;// 图片

	ClickHandler(Context context) {
		super(context);
	}

	/**
	 * Empty, so nothing is built at construction; content comes from onPrepare, after the setters
	 * have run.
	 */
	@Override
	protected final void init(Context context, AttributeSet attrs) {
	}

	@Override
	protected final boolean canDismiss() {
		return true;
	}

	// 建立浏览器并加载网页
	final void addBrowser(String url) {
		BrowserView browser = new BrowserView(getContext());
		browser.setCloseListener(new ClickCloseListener(this));// 浏览器关闭即关闭页面
		addView(browser, FtViewHelper.fflayout);
		browser.loadUrl(url);
	}

	// 半透明底, 居中的content, 右上角关闭按钮
	final void addCentred(View content) {
		// An alpha of 0xAA (170 of 255) dims the Activity below to about two thirds.
		setBackgroundColor(Color.argb(0xAA, 0, 0, 0));
		setClickable(true);// 不把点击漏给下面的Activity
		// Wrap-content and centred, so the content keeps its own size in the middle of the page.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(content, lp);
		// The close button is added after the content, so it is drawn on top of it.
		ClickCloseListener.addCloseButton(this);
	}

	// 居中图片, 点击图片交给tap
	final void addImage(View.OnClickListener tap) {
		ImageView imageView = new ImageView(getContext());
		// When no image was set the ImageView shows nothing.
		imageView.setImageBitmap(image);
		imageView.setOnClickListener(tap);
		addCentred(imageView);
	}

	public final void setClickUrl1(String clickUrl1) {
		this.clickUrl1 = clickUrl1;
	}

	public final void setClickUrl3(String clickUrl3) {
		this.clickUrl3 = clickUrl3;
	}

	public final void setImage(Bitmap image) {
		this.image = image;
	}

	public final void setClickListener(ClickListener clickListener) {
		setJumpListener(clickListener);
	}

	// 显示在广告所在的Activity上, 用它的发布商标识上报
	public final void setAdView(FtadView adView) {
		// A context that is not an Activity leaves the activity unchanged.
		if (adView.getContext() instanceof Activity) {
			setActivity((Activity) adView.getContext());
		}
		// Without a manager placeId keeps its value, null on a fresh page, so reports are sent
		// without a publisher id.
		if (adView.getAdManager() != null) {
			placeId = adView.getAdManager().getPublisherId();
		}
	}
}
