/*
 * Builds a roll-up window-curtain ad that sits on a side edge of a FrameLayout, is hidden until an
 * ad of type "7" arrives, and opens by showing its AdWebView. init adds the hidden web view and a
 * curtain image, aligned left and centered vertically, that carries the drag listener. addToFrame
 * places the view at the right edge, half the screen high. receiveAdContent stores the ad and
 * signals receiveHandler, and handleAdContent keeps viewUrl3 and shows the view. finishSlide
 * compares currentX with lastX to choose slide(true) or slide(false), which loads the page and
 * starts an open or close thread.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.base.bitmap.BitmapUtils;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.webview.AdWebView;

/**
 * 卷窗帘式样
 */
public final class FtadWindowCurtainView extends FtadView {

	private static final String TAG = FtadWindowCurtainView.class.getSimpleName();

	/**
	 * The only ad type this view accepts.
	 */
	private static final String[] CAN_RECEIVE_AD_TYPES = { "7" };

	public static final int Position_left = 0;
	public static final int Position_right = 1;

	/**
	 * 卷窗帘图片.
	 */
	Bitmap curtainBitmap;

	/**
	 * 卷窗帘关闭按钮
	 */
	Bitmap closeBitmap;

	/**
	 * 广告网页.卷窗帘其实是广告网页的显示与隐藏.
	 */
	AdWebView webView;

	/**
	 * 卷窗帘开启最终状态广告网页地址
	 */
	private String url;

	/**
	 * 卷窗帘图片视图.
	 */
	ImageView imageView;

	/**
	 * 0 is left and 1 is right; addToFrame always sets it to Position_right.
	 */
	int position;
	float lastX;
	float currentX;
	/**
	 * Width of the curtain image slot, which is curtainBitmap's width, recorded by addToFrame.
	 */
	int minWidth;
	int screenWidth;

	public FtadWindowCurtainView(Context context) {
		super(context);
	}

	public FtadWindowCurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtadWindowCurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 根据滑动方向展开或收起窗帘.
	 *
	 * @param view
	 */
	static void finishSlide(FtadWindowCurtainView view) {
		// Example: at Position_right a drag from lastX 300 to currentX 100 moves left and opens;
		// at Position_left it closes.
		if (view.currentX > view.lastX) {
			if (view.position == Position_left) {
				view.slide(true);
			} else if (view.position == Position_right) {
				view.slide(false);
			}
		} else if (view.currentX < view.lastX) {
			if (view.position == Position_left) {
				view.slide(false);
			} else if (view.position == Position_right) {
				view.slide(true);
			}
		}
	}

	/**
	 * 窗帘层滑动,默认是收起的.
	 *
	 * @param open
	 */
	final void slide(boolean open) {
		// The current layout width goes to the thread; with no layout params yet, nothing happens.
		if (open) {
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			if (null != lp) {
				int width = lp.width;
				webView.loadUrl(url);
				new WindowCurtainOpenThread(this, width).start();
			}
		} else {
			// Closing only runs while the web view is visible.
			if (webView.getVisibility() == View.VISIBLE) {
				final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
				if (null != lp) {
					int width = lp.width;
					webView.loadUrl(url);
					new WindowCurtainCloseThread(this, width).start();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void init(Context context, AttributeSet attrs) {
		screenWidth = FtDevice.getScreenWidth(context);
		// 可视按钮容器,默认不可见.
		this.setVisibility(View.GONE);
		this.setPadding(0, 0, 0, 0);

		webView = new AdWebView(getContext());
		webView.setVisibility(View.GONE);
		// 不管是收起还是展开状态，都要把服务区域加到界面中.
		this.addView(webView, FtViewHelper.fflayout);

		// curtainBitmap sets both the image slot here and the frame width in addToFrame.
		curtainBitmap = BitmapUtils.loadAssetBitmap(null, getContext(), "ftad", "ftad_window_show.png");
		closeBitmap = BitmapUtils.loadAssetBitmap(null, getContext(), "ftad", "ftad_window_close.png");

		imageView = new ImageView(getContext());
		imageView.setPadding(0, 0, 0, 0);

		// The image keeps the bitmap's own size, pinned left and centered vertically.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(curtainBitmap.getWidth(), curtainBitmap.getHeight());
		lp.setMargins(0, 0, 0, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		this.addView(imageView, lp);
		imageView.setOnTouchListener(new WindowCurtainTouchListener(this));

	}

	/**
	 * 按照当前设置把窗帘区添加到给定的layout
	 *
	 * @param layout
	 */
	public final void addToFrame(FrameLayout layout) {

		// An int field starts at 0 (Position_left), so this guard passes unless position was set
		// to some other value.
		if (layout != null && (position == FtadWindowCurtainView.Position_left | position == FtadWindowCurtainView.Position_right)) {

			// Forced to the right edge before gravity is chosen, so the view gets RIGHT gravity.
			position = Position_right;
			// Height is half the screen; for example a 1920 px screen gives 960.
			FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(curtainBitmap.getWidth(), FtDevice.getScreenHeight(getContext()) >> 1);
			fllp.setMargins(0, 0, 0, 0);
			// 水平位置靠左
			if (position == Position_left) {
				fllp.gravity = Gravity.LEFT;
				// 背景图片
				imageView.setImageBitmap(curtainBitmap);
			} else if (position == Position_right) {
				fllp.gravity = Gravity.RIGHT;
				imageView.setImageBitmap(curtainBitmap);
			}

			// Reads the width from the params set in init, which is curtainBitmap's width.
			minWidth = imageView.getLayoutParams().width;
			Logger.info(TAG, "minWidth:" + minWidth);

			layout.addView(this, fllp);
		}
	}

	/**
	 * 接收到广告内部对象
	 */
	@Override
	protected final void handleAdContent() {

		Logger.info(TAG, "receiveAdContent");
		// The type is not checked here; an invalid viewUrl3 leaves the view hidden.
		if (null != currentAd && StringUtils.isValidUrl(currentAd.getViewUrl3())) {
			url = currentAd.getViewUrl3();
			if (null != statusListener) {
				statusListener.onShowAdSuccess(getAdIdentify());
			}
			setVisibility(View.VISIBLE);
		}
		// Cleared in every case so the next ad can be accepted.
		currentAd = null;

	}

	@Override
	public final boolean canReceiveAd() {
		// True only while the web view exists, the view is shown and the curtain is not open.
		return null != webView && isViewShow() && webView.getVisibility() != View.VISIBLE;
	}

	@Override
	public final String[] getCanReceiveAdType() {
		return FtadWindowCurtainView.CAN_RECEIVE_AD_TYPES;
	}

	@Override
	public final void receiveAdContent(Object adObj) {
		if (adObj instanceof AdContent) {
			AdContent adContent = (AdContent) adObj;
			// A new ad is ignored silently while one is still waiting.
			if (currentAd == null) {
				if (AdContent.isViewable(adContent) && webView.getVisibility() != View.VISIBLE) {

					currentAd = adContent;
					receiveHandler.sendEmptyMessage(10);
					if (null != statusListener) {
						statusListener.onReceiveAdSuccess(getAdIdentify());
					}
				} else if (null != statusListener) {
					statusListener.onReceiveAdFailad(getAdIdentify(), FtadReceiveState.ad_content_error);
				}
			}
		}
	}

	/**
	 * Handler bound to this view.
	 */
	Handler slideHandler = new WindowCurtainHandler(this);

}
