/*
 * Shows banner ads of view type 2 (optional icon plus text) and type 3 (image) inside a
 * RelativeLayout. receiveAdContent can be called off the UI thread; it parks a viewable ad in
 * currentAd and sends message 10. On the main thread, handleAdContent then builds the child view
 * and swaps it for the old one, using animations picked by showCount, and reports to
 * statusListener. Clicks and the close button act on parentView when one is set, and otherwise on
 * this banner.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.ad.anim.AdAnimations;
import com.brarelix.sdk.ad.anim.CloseButtons;
import com.brarelix.sdk.ad.click.AdClickRouter;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;

/**
 * 横幅广告: 文字广告(类型2)与图片广告(类型3)。
 */
public final class FtadBannerView extends FtadView {

	private static final String TAG = FtadBannerView.class.getSimpleName();

	/**
	 * Returned by getCanReceiveAdType; these are the only two types createAdView can build.
	 */
	private static final String[] CAN_RECEIVE_AD_TYPES = { "2", "3" };

	/**
	 * 正在显示的广告
	 */
	AdContent showingAd;

	/**
	 * 正在显示的广告视图
	 */
	View adView;

	/**
	 * 已显示的广告个数, 用于选择切换动画
	 */
	int showCount;

	/**
	 * 包含本横幅的广告视图(如开门帘), 点击与关闭作用于它
	 */
	FtadView parentView;

	/**
	 * Created by the first setShowCloseButton(true); null until then.
	 */
	ImageView closeButton;

	/**
	 * The last value passed to setShowCloseButton; false until it is called.
	 */
	private boolean showCloseButton;

	public FtadBannerView(Context context) {
		super(context);
	}

	public FtadBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtadBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void init(Context context, AttributeSet attrs) {
		// 点击广告; 父视图 setClickable(false) 时不响应.
		setOnClickListener(new BannerClickListener(this));
	}

	/**
	 * 点击横幅的入口: 广告可点击时交给 AdClickRouter.route(父视图或本视图, 广告, null).
	 *
	 * @return 是否已处理
	 */
	final boolean onAdClick() {
		// The ad is read once into a local, so the clickability check and the route use the same
		// ad.
		final AdContent ad = showingAd;
		if (AdContent.isClickable(ad)) {
			final FtadView target = null != parentView ? parentView : this;
			Logger.info(TAG, "click " + target.getAdIdentify());
			// The router's result becomes the result here; an ad that is not clickable gives false
			// without routing.
			return AdClickRouter.route(target, ad, null);
		}
		return false;
	}

	/**
	 * 关闭按钮: 隐藏父视图或本视图.
	 */
	final void close() {
		final View target = null != parentView ? parentView : this;
		target.setVisibility(View.GONE);
	}

	/**
	 * 接收到广告内部对象
	 */
	@Override
	protected final void handleAdContent() {
		Logger.info(TAG, "receiveAdContent");
		// Clearing currentAd before any work lets receiveAdContent accept the next ad, because it
		// stores one only while currentAd is null.
		final AdContent ad = currentAd;
		currentAd = null;
		if (null == ad) {
			return;
		}

		final View newView = createAdView(ad);
		// An ad that passed isViewable can still fail here, for example type 2 with empty text or
		// type 3 with no bitmap. The old ad then stays on screen.
		if (null == newView) {
			if (null != statusListener) {
				statusListener.onShowAdFailed(getAdIdentify(), FtadShowState.ad_content_error);
			}
			return;
		}

		// Both animations are looked up before showCount grows, so the first ad uses index 0.
		// Either one may be null, and then that side plays without animation.
		final Animation hide = AdAnimations.getHideAnimation(showCount);
		final Animation show = AdAnimations.getShowAnimation(showCount);
		showCount++;

		// 旧广告带着退出动画移除(动画播放完才消失).
		if (null != adView) {
			if (null != hide) {
				adView.startAnimation(hide);
			}
			removeView(adView);
		}

		adView = newView;
		showingAd = ad;
		// The new view fills the banner; it goes in after the old view is removed.
		addView(newView, new RelativeLayout.LayoutParams(FtViewHelper.fflayout));
		if (null != show) {
			newView.startAnimation(show);
		}
		// The close button was added earlier, so without bringToFront the new ad would cover it.
		if (null != closeButton) {
			closeButton.bringToFront();
		}

		if (null != statusListener) {
			statusListener.onShowAdSuccess(getAdIdentify());
		}
	}

	/**
	 * 类型2: 图标(有则显示)+文字; 类型3: 图片.
	 */
	private View createAdView(AdContent ad) {
		View view = null;
		final String type = ad.getViewType();
		// Type 2 is built only when viewParam1 has text. Any other type, or missing data, leaves
		// view null, which handleAdContent reports as ad_content_error.
		if ("2".equals(type) && StringUtils.isNotEmpty(ad.getViewParam1())) {
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setBackgroundColor(Color.BLACK);
			if (null != ad.getIconBitmap()) {
				ImageView icon = new ImageView(getContext());
				icon.setAdjustViewBounds(true);
				icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				icon.setImageBitmap(ad.getIconBitmap());
				// The icon takes the row's full height at its own width; adjustViewBounds keeps
				// its aspect ratio.
				layout.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			TextView text = new TextView(getContext());
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setText(ad.getViewParam1());
			// 4 is scaled by StringUtils.scaleSize and used only as left and right padding.
			int padding = StringUtils.scaleSize(4);
			text.setPadding(padding, 0, padding, 0);
			// Width 0 with weight 1 gives the text all the width left beside the icon.
			layout.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			view = layout;
		} else if ("3".equals(type) && null != ad.getViewBitmap()) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(ad.getViewBitmap());
			view = image;
		}
		return view;
	}

	/**
	 * 窗口显示且未被关闭时接收广告.
	 */
	@Override
	public final boolean canReceiveAd() {
		// Both conditions must hold: the window is on screen (isViewShow), and this banner is not
		// hidden, for example after close() set it GONE.
		return isViewShow() && getVisibility() == View.VISIBLE;
	}

	@Override
	public final String[] getCanReceiveAdType() {
		return FtadBannerView.CAN_RECEIVE_AD_TYPES;
	}

	/**
	 * 接收到新的广告内部对象, 在主线程显示.
	 *
	 * @param adObj
	 */
	@Override
	public final void receiveAdContent(Object adObj) {
		if (adObj instanceof AdContent) {
			AdContent adContent = (AdContent) adObj;
			// While one ad is still waiting for handleAdContent, further ads are dropped without
			// any listener call.
			if (currentAd == null) {
				if (AdContent.isViewable(adContent)) {
					currentAd = adContent;
					// Message 10 is the code FtadViewHandler turns into handleAdContent on the
					// main thread.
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
	 * 点击与关闭作用于给定的父广告视图.
	 */
	public final void setParentView(FtadView parentView) {
		this.parentView = parentView;
	}

	/**
	 * 是否显示关闭按钮
	 *
	 * @param showCloseButton
	 */
	public final void setShowCloseButton(boolean showCloseButton) {
		this.showCloseButton = showCloseButton;
		// The button is created once; later calls only change its visibility.
		if (showCloseButton && null == closeButton) {
			closeButton = CloseButtons.createCloseButton(getContext());
			closeButton.setOnClickListener(new BannerCloseListener(this));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
			// Pinned to the top right corner of the banner, above the ad once handleAdContent
			// brings it to front.
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			addView(closeButton, lp);
		}
		if (null != closeButton) {
			closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 是否显示关闭按钮
	 */
	public final boolean getShowCloseButton() {
		return showCloseButton;
	}

}
