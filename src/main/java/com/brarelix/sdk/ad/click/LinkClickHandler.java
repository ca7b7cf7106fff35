/*
 * Page with an optional white slogan above an open button, centred over the dimmed background; the
 * button goes to Url3ClickListener. setSlogan has to be called before show, because onPrepare
 * reads the slogan only once.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;

/**
 * 点击类型4/4.1: 广告语(4.1)和一个按钮, 按钮打开clickUrl3(任意协议)并上报clickUrl1.
 */
public final class LinkClickHandler extends ClickHandler {
	/**
	 * Null or empty adds no text, giving the type 4 layout; any other text gives the type 4.1
	 * layout.
	 */
	private String slogan;// 广告语

	public LinkClickHandler(Context context) {
		super(context);
	}

	// show()时建立页面: 半透明底, 居中的广告语与按钮, 右上角关闭按钮
	@Override
	public final void onPrepare() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Only a non-empty slogan gets a TextView, so the button is then the only child.
		if (StringUtils.isNotEmpty(slogan)) {
			TextView text = new TextView(getContext());
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER);
			text.setText(slogan);
			layout.addView(text, FtViewHelper.wwlayout);
		}
		Button button = new Button(getContext());
		button.setText("打开");
		button.setOnClickListener(new Url3ClickListener(this));
		layout.addView(button, FtViewHelper.wwlayout);
		addCentred(layout);
	}

	public final void setSlogan(String slogan) {
		this.slogan = slogan;
	}
}
