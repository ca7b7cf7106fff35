/*
 * Builds a door-curtain ad strip that sits on the top or bottom edge of a FrameLayout and is
 * hidden until an ad of type 6.2 or 6.3 arrives. init creates a hidden AdWebView and a vertical
 * container holding the curtain image and a banner view, and puts the drag listener on that
 * container. addToFrame chooses the curtain bitmap, orders image and banner for the given edge,
 * and attaches the view. receiveAdContent stores the ad and signals receiveHandler.
 * handleAdContent then passes the ad to the banner, grows the height and shows the strip.
 * finishSlide turns the drag direction into slide(), which loads the page and starts an open or
 * close thread.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.bitmap.BitmapUtils;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.webview.AdWebView;

/**
 * 开门帘式样。
 */
public final class FtadDoorCurtainView extends FtadView {

	private static final String TAG = FtadDoorCurtainView.class.getSimpleName();

	/**
	 * Ad types returned by getCanReceiveAdType; handleAdContent turns "6.3" into banner type "3"
	 * and "6.2" into "2".
	 */
	private static final String[] CAN_RECEIVE_AD_TYPES = { "6.3", "6.2" };

	/**
	 * Edge constants checked by addToFrame and finishSlide; any other value makes finishSlide do
	 * nothing.
	 */
	public static final int Position_top = 0;
	public static final int Position_bottom = 1;

	/**
	 *  广告载体
	 */
	private LinearLayout container;

	/**
	 * 上图开门图片
	 */
	private Bitmap upBitmap;

	/**
	 * 下图开门图片
	 */
	private Bitmap downBitmap;

	/**
	 * 开门区图片
	 */
	Bitmap curtainBitmap;

	/**
	 * 关门区图片
	 */
	Bitmap otherBitmap;

	/**
	 * 广告网页
	 */
	AdWebView webView;

	/**
	 * 开门区图片视图
	 */
	ImageView imageView;

	/**
	 * 广告图片/文字等服务区域.
	 */
	FtadBannerView bannerView;

	/**
	 * 开门最终状态广告网页地址
	 */
	private String url;

	int position;
	/**
	 * Drag coordinates compared in finishSlide; when they are equal no slide happens.
	 */
	float lastY;
	float currentY;
	/**
	 * Set by addToFrame to the image height, then by handleAdContent to the small icon size plus
	 * that height.
	 */
	int curtainHeight;
	int screenHeight;

	public FtadDoorCurtainView(Context context) {
		super(context);
	}

	public FtadDoorCurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtadDoorCurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 根据滑动方向开门或关门.
	 *
	 * @param view
	 */
	static void finishSlide(FtadDoorCurtainView view) {
		// Example: at Position_top, a drag from lastY 100 to currentY 300 moves down and opens;
		// the same drag at Position_bottom closes.
		if (view.currentY > view.lastY) {
			if (view.position == Position_top) {
				view.slide(true);
			} else if (view.position == Position_bottom) {
				view.slide(false);
			}
		} else if (view.currentY < view.lastY) {
			if (view.position == Position_top) {
				view.slide(false);
			} else if (view.position == Position_bottom) {
				view.slide(true);
			}
		}
	}

	/**
	 * 开门层滑动,默认是关闭的.
	 *
	 * @param open
	 */
	final void slide(boolean open) {
		// The current layout height goes to the animation thread; before addToFrame has attached
		// the view there are no layout params and nothing happens.
		if (open) {
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			if (null != lp) {
				int height = lp.height;
				webView.loadUrl(url);
				new DoorCurtainOpenThread(this, height).start();
			}
		} else {
			// Closing only runs while the web view is visible, that is, after the curtain has been
			// opened.
			if (webView.getVisibility() == View.VISIBLE) {
				final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
				if (null != lp) {
					int height = lp.height;
					webView.loadUrl(url);
					new DoorCurtainCloseThread(this, height).start();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void init(Context context, AttributeSet attrs) {

		screenHeight = FtDevice.getScreenHeight(context);
		// 可视按钮容器,默认不可见.
		this.setVisibility(View.GONE);
		this.setPadding(0, 0, 0, 0);

		// addToFrame uses these heights for the strip and the image slot, so both bitmaps must
		// load here.
		upBitmap = BitmapUtils.loadAssetBitmap(null, getContext(), "ftad", "ftad_door_up.png");
		downBitmap = BitmapUtils.loadAssetBitmap(null, getContext(), "ftad", "ftad_door_down.png");

		webView = new AdWebView(getContext());
		webView.setVisibility(View.GONE);
		// Added before the container, so the container is drawn on top of the page.
		this.addView(webView, FtViewHelper.fflayout);

		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);

		bannerView = new FtadBannerView(getContext());
		bannerView.setPadding(0, 0, 0, 0);
		// The banner is not clickable, so touches reach the container's drag listener.
		bannerView.setClickable(false);
		bannerView.setParentView(this);

		imageView = new ImageView(getContext());
		imageView.setPadding(0, 0, 0, 0);

		container.setOnTouchListener(new DoorCurtainTouchListener(this));

	}

	/**
	 * 按照当前设置把开门区添加到给定的layout
	 *
	 * @param layout
	 */
	public final void addToFrame(FrameLayout layout, int position) {

		// If layout is null or position is neither constant, nothing is changed or attached.
		if ( null!=layout && (position ==FtadDoorCurtainView.Position_bottom | position ==FtadDoorCurtainView.Position_top)) {


			this.position = position;

			// At the bottom the up image is the curtain; at the top the down image is. otherBitmap
			// keeps the one not used.
			if (this.position == Position_bottom) {
				curtainBitmap = upBitmap;
				otherBitmap = downBitmap;
			} else if (this.position == Position_top) {
				curtainBitmap = downBitmap;
				otherBitmap = upBitmap;
			}

			// Full screen width, and only the curtain image height for now; handleAdContent adds
			// the banner's icon height later.
			FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FtDevice.getScreenWidth(getContext()), curtainBitmap.getHeight());
			fllp.setMargins(0, 0, 0, 0);

			// At the bottom the container is aligned to the parent top, with the image above the
			// banner.
			if (this.position == Position_bottom){
				fllp.gravity = Gravity.BOTTOM;
				container.removeAllViews();
				imageView.setImageBitmap(curtainBitmap);
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
				rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				this.addView(container, rllp);
				LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(AppInfo.getScreenMinSize(getContext()), curtainBitmap.getHeight());
				lllp.setMargins(0, 0, 0, 0);
				// 广告图片在上边.
				lllp.gravity = Gravity.TOP;
				container.addView(imageView, lllp);

				LinearLayout.LayoutParams lllp2 = new LinearLayout.LayoutParams(AppInfo.getScreenMinSize(getContext()), AppInfo.getSmallIconSize(getContext()));
				lllp2.setMargins(0, 0, 0, 0);
				// 图标和文字等到的显示在下方.
				lllp2.gravity = Gravity.BOTTOM;
				container.addView(bannerView, lllp2);

			} else if (this.position == Position_top){
				fllp.gravity = Gravity.TOP;
				container.removeAllViews();
				imageView.setImageBitmap(curtainBitmap);
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
				rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.addView(container, rllp);
				LinearLayout.LayoutParams lllp2 = new LinearLayout.LayoutParams(AppInfo.getScreenMinSize(getContext()), AppInfo.getSmallIconSize(getContext()));
				lllp2.setMargins(0, 0, 0, 0);
				// 图标和文字等到的显示在上方.
				lllp2.gravity = Gravity.TOP;
				container.addView(bannerView, lllp2);

				LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(AppInfo.getScreenMinSize(getContext()), curtainBitmap.getHeight());
				lllp.setMargins(0, 0, 0, 0);
				// 广告图片在下边
				lllp.gravity = Gravity.BOTTOM;
				container.addView(imageView, lllp);
			}


			// Equals curtainBitmap's height from the LinearLayout params set just above.
			curtainHeight = imageView.getLayoutParams().height;

			// This addView supplies the FrameLayout.LayoutParams that slide() and handleAdContent
			// cast from getLayoutParams().
			layout.addView(this, fllp);
		}
	}

	/**
	 * 接收到广告内部对象
	 */
	@Override
	protected final void handleAdContent() {

		Logger.info(TAG, "receiveAdContent");
		if (null != bannerView) {
			// Without a valid viewUrl3 the view stays hidden, and the ad is still dropped below.
			if (null != currentAd && StringUtils.isValidUrl(currentAd.getViewUrl3())) {
				url = currentAd.getViewUrl3();

				// Example: type "6.3" reaches the banner as "3"; with a 48 px icon size and a 100
				// px image the strip becomes 148 px high.
				if (currentAd.getViewType().equals("6.3")) {
					currentAd.setViewType("3");
					bannerView.receiveAdContent(currentAd);
					if (null != statusListener) {
						statusListener.onShowAdSuccess(getAdIdentify());
					}
					final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
					lp.height = AppInfo.getSmallIconSize(getContext()) + imageView.getLayoutParams().height;
					setLayoutParams(lp);
					curtainHeight = AppInfo.getSmallIconSize(getContext()) + imageView.getLayoutParams().height;
				} else if (currentAd.getViewType().equals("6.2")) {
					currentAd.setViewType("2");
					bannerView.receiveAdContent(currentAd);
					if (null != statusListener) {
						statusListener.onShowAdSuccess(getAdIdentify());
					}
					final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
					lp.height = AppInfo.getSmallIconSize(getContext()) + imageView.getLayoutParams().height;
					setLayoutParams(lp);
					curtainHeight = AppInfo.getSmallIconSize(getContext()) + imageView.getLayoutParams().height;
				}
				// This runs for any ad with a valid URL, including one whose type matched neither
				// branch.
				setVisibility(View.VISIBLE);
			}
		}
		// Always cleared, so receiveAdContent can accept the next ad.
		currentAd = null;

	}

	/**
	 * 当前服务区域是否可以接收广告.
	 */
	@Override
	public final boolean canReceiveAd() {
		// True only while the web view exists, the base class reports the view shown, and the
		// curtain is not open.
		return null != webView && isViewShow() && webView.getVisibility() != View.VISIBLE;
	}

	/**
	 * 当前服务区域可以接收的广告类型
	 */
	@Override
	public final String[] getCanReceiveAdType() {
		return FtadDoorCurtainView.CAN_RECEIVE_AD_TYPES;
	}

	/**
	 * 接收到新的广告内部对象
	 *
	 * @param adObj
	 */
	@Override
	public final void receiveAdContent(Object adObj) {
		if (adObj instanceof AdContent) {
			AdContent adContent = (AdContent) adObj;
			// While an ad is waiting to be handled, new ads are ignored and no listener is called.
			if (currentAd == null) {
				if (AdContent.isViewable(adContent) && webView.getVisibility() != View.VISIBLE) {

					currentAd = adContent;
					// currentAd must be set before this message is sent.
					receiveHandler.sendEmptyMessage(10);
					if (null != statusListener) {
						statusListener.onReceiveAdSuccess(getAdIdentify());
					}
				} else if (null != statusListener) {
					// Reported when the ad is not viewable or the curtain is open.
					statusListener.onReceiveAdFailad(getAdIdentify(), FtadReceiveState.ad_content_error);
				}
			}
		}
	}

	/**
	 * 是否显示关闭按钮
	 *
	 * @param showCloseButton
	 */
	public final void setShowCloseButton(boolean showCloseButton) {
		if (null != bannerView) {
			bannerView.setShowCloseButton(showCloseButton);
		}
	}

	/**
	 * 是否显示关闭按钮
	 */
	public final boolean getShowCloseButton() {
		// False when there is no banner.
		return null == bannerView ? false : bannerView.getShowCloseButton();
	}

	/**
	 * Handler bound to this view, created when the instance is built.
	 */
	Handler slideHandler = new DoorCurtainHandler(this);

}
