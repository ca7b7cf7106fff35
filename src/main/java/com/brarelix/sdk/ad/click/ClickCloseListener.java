/*
 * Hides a JumpView on either of two events: a click on the close button that addCloseButton places
 * in the top-right corner, or the close callback of a BrowserView. Each instance holds the one
 * page it hides.
 */
package com.brarelix.sdk.ad.click;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.anim.CloseButtons;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.webview.BrowserCloseListener;
import com.brarelix.sdk.base.webview.JumpView;

/**
 * 点击页面的关闭: 关闭按钮或内置浏览器的关闭都隐藏该页面.
 */
final class ClickCloseListener implements View.OnClickListener, BrowserCloseListener {

	private final JumpView view;

	ClickCloseListener(JumpView view) {
		this.view = view;
	}

	/**
	 * 在页面右上角加入关闭按钮.
	 */
	static final void addCloseButton(JumpView view) {
		ImageView close = CloseButtons.createFullscreenCloseButton(view.getContext());// 关闭按钮
		close.setOnClickListener(new ClickCloseListener(view));
		// Wrap-content, so the button keeps the close image's own size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 水平右对齐
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);// 垂直顶部对齐
		int margin = StringUtils.scaleSize(4);// 边距
		lp.setMargins(margin, margin, margin, margin);
		// Added as a child of the page itself, so the button is positioned against the page's
		// top-right corner.
		view.addView(close, lp);
	}

	@Override
	public void onClick(View v) {
		// Both paths end the same way, through JumpView.hide.
		view.hide();
	}

	@Override
	public void onClose() {
		view.hide();
	}

}
