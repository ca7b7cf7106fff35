/*
 * Shows a push ad as a full-width popup built on JumpView: a header with icon, title, type and
 * size labels, a scrolling body with text and an image, and a bar with two buttons. Callers store
 * text, bitmaps and URLs through setters. init builds the views from those fields, and onPrepare
 * copies them in again so values set later are shown. Skin images come from BitmapCache2 under the
 * "ftnotify" folder, are scaled from a 640-pixel reference width to the screen width and written
 * back to the cache, and notifyDismiss removes those entries. Showing the popup sends a stat event
 * through TaskSender.
 */
package com.brarelix.sdk.notify.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.bitmap.BitmapCache2;
import com.brarelix.sdk.base.bitmap.BitmapUtils;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.webview.JumpView;
import com.brarelix.sdk.notify.task.TaskSender;

/**
 * Push ad
 * 
 */
public final class PushNotifyView
	extends JumpView
{

	public PushNotifyView(Context pContext) {
		super(pContext);
	}

	private int buttonBarId = 0xC0;
	private Bitmap titleBitmap;
	private Bitmap downBitmap;
	private Bitmap cancelBitmap;
	private Bitmap bottomBitmap;
	private Bitmap dividerBitmap;
	private Bitmap icon;
	private Bitmap contentImage;
	private String title;
	private String type;
	private String size;
	private String content;
	/**
	 * These four fields are package-visible and only written here by setters; submitTask is the
	 * one place in this class that reads taskUrl.
	 */
	String downloadUrl;
	String cancelUrl;
	String taskUrl;
	private ImageView iconView;
	private TextView titleView;
	private TextView typeView;
	private TextView sizeView;
	private TextView contentTextView;
	private ImageView contentImageView;
	int pushType;

	// Scales the bitmap by screenWidth / 640 and replaces its cache entry
	private static Bitmap scaleBitmap(Bitmap pBitmap, int pScreenWidth,
			int pWidth, String pFileName) {
		Bitmap vBitmap = null;
		// Returns null for a null bitmap or an empty cache key, so a skin that failed to load
		// stays null and the later null checks skip its resize.
		if (pBitmap == null || StringUtils.isEmpty(pFileName)) {
			return vBitmap;
		}
		int vWidth = pBitmap.getWidth();
		int vHeight = pBitmap.getHeight();
		
		// Integer math scales each side by screen width over 640. On a 480-wide screen a 640 x 100
		// skin becomes 480 x 75; multiplying before dividing keeps the fraction from truncating to
		// 0.
		vWidth = pScreenWidth * vWidth / 640;
		vHeight = pScreenWidth * vHeight / 640;
		
		// A side that rounds down to 0 is clamped to 1, because Bitmap.createScaledBitmap rejects
		// non-positive sizes. For example, a 2-pixel edge on a 300-wide screen gives 300*2/640 =
		// 0.
		vBitmap = Bitmap.createScaledBitmap(pBitmap, (vWidth > 0) ? vWidth : 1,
				(vHeight > 0) ? vHeight : 1, false);
		// The scaled copy replaces the cached original under its "ftnotify/..." key; notifyDismiss
		// later removes these same keys.
		BitmapCache2.removeBitmap(pFileName);
		BitmapCache2.putBitmap(pFileName, vBitmap);
		Logger.info("test", "" + vBitmap.getWidth() + " " + vBitmap.getHeight());
		
		return vBitmap;
	}
	

	private void submitTask(final int pType) {
		// Builds a stat event of kind "2" aimed at taskUrl, with pType as its string parameter;
		// notifyShow passes 1.
		StatEvent vEvent = new StatEvent("2", taskUrl, StringUtils.fromInt(pType), 0);
		TaskSender.send(this.getContext(), vEvent);
	}
	
	@Override
	protected final void notifyShow() {
		super.notifyShow();
		
		// Runs after the base show handling, so the report with code 1 goes out each time the
		// popup is shown.
		submitTask(1);
	}
		
	public final void setPushType(int pPushType) {
		pushType = pPushType;
	}
	
	@Override
	protected final boolean canDismiss() {
		return true;
	}
	
	@Override
	protected final void init(Context pContext, AttributeSet pAttrs) {
		
		setBackgroundColor(0xFFEEF1EF);

		// Screen width drives every size below, measured against a 640-pixel reference width.
		int vWidth = FtDevice.getScreenWidth(pContext);
		
		downBitmap = BitmapCache2.loadCachedBitmap(this
				.getContext(), "ftnotify", "push_down.png");
		cancelBitmap = BitmapCache2.loadCachedBitmap(this.getContext(),
				"ftnotify", "push_cancel.png");
		bottomBitmap = BitmapCache2.loadCachedBitmap(this.getContext(),
				"ftnotify", "push_bottom.jpg");
		titleBitmap = BitmapCache2.loadCachedBitmap(this.getContext(),
				"ftnotify", "push_title.jpg");
		dividerBitmap = BitmapCache2.loadCachedBitmap(this.getContext(),
				"ftnotify", "push_divder.jpg");
		
		// At exactly 640 the scale factor is 1, so this pass is skipped.
		if (640 != vWidth) {
			downBitmap = scaleBitmap(downBitmap, vWidth, 640,
					"ftnotify/push_down.png");
			cancelBitmap = scaleBitmap(cancelBitmap, vWidth, 640,
					"ftnotify/push_cancel.png");
			bottomBitmap = scaleBitmap(bottomBitmap, vWidth , 640,
					"ftnotify/push_bottom.jpg");
			titleBitmap = scaleBitmap(titleBitmap, vWidth , 640,
					"ftnotify/push_title.jpg");
			dividerBitmap = scaleBitmap(dividerBitmap, vWidth, 640,
					"ftnotify/push_divder.jpg");
		}
		
		// The bottom, title and divider skins are also passed to resizeToWidth with the screen
		// width and their cache keys. The null checks cover skins that failed to load or to scale.
		if (bottomBitmap != null) {
			bottomBitmap = BitmapUtils.resizeToWidth("ftnotify/push_bottom.jpg", bottomBitmap, FtDevice.getScreenWidth(pContext));
		}
		if (titleBitmap != null) {
			titleBitmap = BitmapUtils.resizeToWidth("ftnotify/push_title.jpg", titleBitmap, FtDevice.getScreenWidth(pContext));
		}
		if (dividerBitmap != null) {
			dividerBitmap = BitmapUtils.resizeToWidth("ftnotify/push_divder.jpg", dividerBitmap, FtDevice.getScreenWidth(pContext));
		}
		
		// Margins and text sizes are fractions of the 640 reference width: on a 480-wide screen
		// vdp is 18, vTextSize 15 and vSmallTextSize 12.
		int vdp = vWidth * 25 /640;
		int vTextSize = vWidth * 20 /640;
		int vSmallTextSize = vWidth * 16 /640;

		LinearLayout vLayout = new LinearLayout(pContext);
		vLayout.setBackgroundDrawable(null);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		this.addView(vLayout, FtViewHelper.fflayout);
		
		LinearLayout vButtonBar = new LinearLayout(pContext);
		vButtonBar.setPadding(0, vSmallTextSize, 0, 0);
		vButtonBar.setBackgroundDrawable(new BitmapDrawable(this.getResources(), this.bottomBitmap));
		vButtonBar.setGravity(Gravity.CENTER_VERTICAL);
		vButtonBar.setId(buttonBarId);
		
		Button vDownButton = new Button(pContext);
		// Both buttons tint their default background with a fixed colour via SRC_ATOP and use vdp
		// as their text size.
		vDownButton.getBackground().setColorFilter(0xFFD8E0D6, PorterDuff.Mode.SRC_ATOP);
		vDownButton.setText("下载安装");
		vDownButton.setTextSize(vdp);
		vDownButton.setTextColor(Color.BLACK);
		vDownButton.setOnClickListener(new DownloadClickListener(this));
		LinearLayout.LayoutParams vBParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		// Each button has weight 1, so the two split the bar's width. Their inner margins are
		// vdp/4 each, leaving a gap of vdp/2 (8 on a 480-wide screen, where vdp/4 is 4).
		vBParams.setMargins(vdp, vdp, vdp/4, vdp);
		vButtonBar.addView(vDownButton, vBParams);
		
		Button vCancelButton = new Button(pContext);
		vCancelButton.getBackground().setColorFilter(0xFFD8E0D6, PorterDuff.Mode.SRC_ATOP);
		vCancelButton.setText("取消");
		vCancelButton.setTextSize(vdp);
		vCancelButton.setTextColor(Color.BLACK);
		vCancelButton.setOnClickListener(new CancelClickListener(this));
		vBParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		vBParams.setMargins(vdp/4, vdp, vdp, vdp);
		vButtonBar.addView(vCancelButton, vBParams);
		
		RelativeLayout vHeader = new RelativeLayout(pContext);
		vHeader.setBackgroundDrawable(new BitmapDrawable(this.getResources(), this.titleBitmap));
		vHeader.setPadding(0, 0, 0, 5);
		
		// Sets the header's vertical spacing. On a 480-wide screen (72 - 15 - 12) / 6 = 7, so the
		// title gets 7 above and 3 below, and the type and size lines get 3 above and 7 below.
		int vTopBottomMargin = (FtDevice.getScreenWidth(pContext) * 3/20 
				- vTextSize - vSmallTextSize)/6;
		iconView = new ImageView(pContext);
		// Icon, title and type get ids because the RIGHT_OF and BELOW rules refer to them;
		// sizeView needs none, as nothing is positioned against it.
		iconView.setId(0x6F);
		iconView.setImageBitmap(this.icon);
		RelativeLayout.LayoutParams vRIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vRIconParams.setMargins(vdp/2, 0 , vdp/2, 0);
		vRIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		vRIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		vHeader.addView(iconView, vRIconParams);
		
		titleView = new TextView(pContext);
		titleView.setId(0x70);
		// init reads title, type, size, content, icon and contentImage as they stand when it runs;
		// onPrepare re-applies them for values set afterwards.
		titleView.setText(this.title);
		titleView.setTextSize(vTextSize);
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		RelativeLayout.LayoutParams vRTParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vRTParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vRTParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		vRTParams.topMargin = vTopBottomMargin;
		vRTParams.bottomMargin = vTopBottomMargin / 2;
		vHeader.addView(titleView, vRTParams);
		
		typeView = new TextView(pContext);
		typeView.setId(0x71);
		typeView.setText("类型：" + this.type);
		typeView.setTextSize(vSmallTextSize);
		typeView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams vRDParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vRDParams.bottomMargin = vTopBottomMargin;
		vRDParams.topMargin = vTopBottomMargin / 2;
		vRDParams.addRule(RelativeLayout.BELOW, titleView.getId());
		vRDParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		vHeader.addView(typeView, vRDParams);
		
		sizeView = new TextView(pContext);
		sizeView.setText("大小：" + this.size);
		sizeView.setTextSize(vSmallTextSize);
		sizeView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams vRSParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The size label sits right of the type label, separated by twice the small text size.
		vRSParams.leftMargin = vSmallTextSize * 2;
		vRSParams.bottomMargin = vTopBottomMargin;
		vRSParams.topMargin = vTopBottomMargin / 2;
		vRSParams.addRule(RelativeLayout.BELOW, titleView.getId());
		vRSParams.addRule(RelativeLayout.RIGHT_OF, typeView.getId());
		vHeader.addView(sizeView, vRSParams);

		ScrollView vScrollView = new ScrollView(pContext);
		vScrollView.setVerticalFadingEdgeEnabled(true);
		
		LinearLayout vBody = new LinearLayout(pContext);
		vBody.setOrientation(LinearLayout.VERTICAL);
		vScrollView.addView(vBody);
		
		contentTextView = new TextView(pContext);
		contentTextView.setText(this.content);
		contentTextView.setTextSize(vTextSize);
		contentTextView.setTextColor(0xFF3F3F3F);
		contentTextView.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams vDParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentTextView.setPadding(vdp, vdp, vdp, vdp);
		vBody.addView(contentTextView, vDParams);
		
		contentImageView = new ImageView(pContext);
		contentImageView.setPadding(0, vdp, 0, vdp);
		contentImageView.setBackgroundColor(0xFFEEF1EF);
		contentImageView.setImageBitmap(contentImage);
		LinearLayout.LayoutParams vIParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		vIParams.gravity = Gravity.CENTER;
		vBody.addView(contentImageView, vIParams);
		
		// Header and button bar keep their natural height with weight 0, while the scroll view
		// takes the remaining height with weight 1. The add order sets the top-to-bottom order.
		vLayout.addView(vHeader, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
		vLayout.addView(vScrollView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		vLayout.addView(vButtonBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
	
		
	}

	public final void setTitle(String pTitle) {
		this.title = pTitle;
	}

	public final void setType(String pType) {
		this.type = pType;
	}

	public final void setSize(String pSize) {
		this.size = pSize;
	}

	public final void setContent(String pContent) {
		this.content = pContent;

	}

	public final void setIcon(Bitmap pIcon) {
		this.icon = pIcon;
	}

	public final void setContentImage(Bitmap pImage) {
		this.contentImage = pImage;
	}
	
	/**
	 * Copies the current field values into the views. Each view is null-checked because the views
	 * exist only after init has run.
	 */
	@Override
	public final void onPrepare() {
		super.onPrepare();
		if (titleView != null) {
			titleView.setText(title);
		}
		if (typeView != null) {
			typeView.setText("类型：" + type);
		}
		if(sizeView != null){
			sizeView.setText("大小：" + size);
		}
		if (contentTextView != null) {
			contentTextView.setText(this.content);
		}
		if (iconView != null) {
			iconView.setImageBitmap(this.icon);
		}
		if (contentImageView != null) {
			contentImageView.setImageBitmap(this.contentImage);
		}
	}
	
	@Override
	protected final void notifyDismiss() {
		super.notifyDismiss();
		// Drops the five cache entries that scaleBitmap may have replaced; the keys built with
		// concat equal the "ftnotify/..." strings used in init.
		BitmapCache2.removeBitmap(StringUtils.concat(
				"ftnotify", "/", "push_down.png"));
		BitmapCache2.removeBitmap(StringUtils.concat(
				"ftnotify", "/", "push_cancel.png"));
		BitmapCache2.removeBitmap(StringUtils.concat(
				"ftnotify", "/", "push_bottom.jpg"));
		BitmapCache2.removeBitmap(StringUtils.concat(
				"ftnotify", "/", "push_title.jpg"));
		BitmapCache2.removeBitmap(StringUtils.concat(
				"ftnotify", "/", "push_divder.jpg"));
	}

	public final void setDownloadUrl(String pUrl) {
		this.downloadUrl = pUrl;
	}
	
	public final void setCancelUrl(String pUrl) {
		this.cancelUrl = pUrl;
	}
	
	public final void setTaskUrl(String pUrl) {
		this.taskUrl = pUrl;
	}
	
}
