/*
 * Shows a full-screen splash image picked from the local FullScreenAdStore and hides it after a
 * clamped time. show, only when enabled, takes a valid AdResource and its bitmap from BitmapCache.
 * It scales the bitmap to the screen, adds it with a close button and calls the base show(). When
 * shown, notifyShow updates the store, starts a Timer running hideTask, reports the display and
 * notifies the listener. hide cancels that timer before the base hide, and notifyDismiss tells the
 * listener the ad closed.
 */
package com.brarelix.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.anim.CloseButtons;
import com.brarelix.sdk.ad.data.AdResource;
import com.brarelix.sdk.ad.manager.FullScreenAdStore;
import com.brarelix.sdk.ad.report.AdStatReporter;
import com.brarelix.sdk.base.bitmap.BitmapCache;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.webview.JumpView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启屏广告View。显示图片广告。 图片最大尺寸为屏幕尺寸。
 */
public final class SplashAdView extends JumpView {
	private FtadStatusListener listener;// 广告状态监听器
	/**
	 * notifyShow reads showTime and reportUrl from this and passes it to the store.
	 */
	AdResource adInfo;// 广告数据源
	/**
	 * Created in notifyShow and cleared by hide.
	 */
	private Timer timer;// 消失定时器
	private String placeId;// 广告ID
	private String adIdentify;// 广告ID
	/**
	 * One task per view; java.util.Timer accepts a given TimerTask for scheduling only once.
	 */
	private final TimerTask hideTask = new SplashHideTask(this);// 消失定时任务

	/**
	 * 启动页广告view
	 * 
	 * @param context
	 */
	private SplashAdView(Context context) {
		super(context);
	}

	@Override
	protected final void init(Context context, AttributeSet attrs) {
	}

	// 广告显示时,基类会调用此方法
	@Override
	protected final void notifyShow() {
		FullScreenAdStore.updateFullScreenAdInfo(getContext(), adInfo);
		int showTime = 0;
		// A null or non-numeric value leaves showTime at 0, which the clamp below raises to 5.
		String showTimeStr = adInfo.showTime;
		if (showTimeStr != null) {
			try {
				showTime = Integer.parseInt(showTimeStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Keeps display time between 5 and 8 seconds: "3" gives 5, "12" gives 8, "6" gives 6,
		// which is 6000 ms.
		if (showTime < 5) {
			showTime = 5;
		}
		if (showTime > 8) {
			showTime = 8;
		}
		timer = new Timer();// 启动消失定时器
		timer.schedule(hideTask, 1000 * showTime);
		StatEvent stat = new StatEvent("", adInfo.reportUrl, null, 0);
		AdStatReporter.report(getContext(), stat, placeId);//上报广告显示
		if (listener != null) {
			listener.onShowAdSuccess(adIdentify);// 广告展示成功
			listener.onAdFullScreenShow(adIdentify);// 广告显示
		}
	}

	@Override
	protected final boolean canDismiss() {
		return true;
	}

	// 广告消失时,基类会调用此方法
	@Override
	protected final void notifyDismiss() {
		if (listener != null) {
			listener.onAdFullScreenClose(adIdentify);
		}
	}

	@Override
	public final void hide() {
		// Stops the pending hideTask first; a second hide finds timer null and goes straight to
		// the base hide.
		if (timer != null) {
			timer.cancel();// 取消消失定时器
			timer.purge();// 清理
			timer = null;
		}
		super.hide();
	}

	/**
	 * 显示启动页广告
	 * 
	 * @param placeId
	 *            容器id
	 * @param activity
	 * @param adIdentify 标识位
	 * @param listener
	 * @return
	 */
	public static boolean show(String placeId, Activity activity, String adIdentify,
			FtadStatusListener listener) {
		boolean result = false;
		// Returns false without any listener call when the feature is off, activity is null, no
		// valid ad is stored or its bitmap is missing.
		if (AdConfig.fullScreenAdEnabled && activity != null) {
			AdResource adInfo = FullScreenAdStore
					.pickFullScreenAd(activity.getApplicationContext());// 从本地广告库中取出1张可用广告
			if (AdResource.isValid(adInfo)) {// 广告是否可用
				// The bitmap is looked up by the ad's url; null means the image isn't cached.
				Bitmap src = BitmapCache.get(adInfo.url);// 读取bitmap
				if (src != null) {// 广告资源是否可用
					Bitmap bm = Bitmap.createScaledBitmap(src,FtDevice.getScreenWidth(activity.getApplicationContext()),FtDevice.getScreenHeight(activity.getApplicationContext()), false);
					// Only the scaled copy is used, so a different-sized source is recycled here.
					if (bm != src) {// 尺寸相同时返回的就是src
						src.recycle();
					}
					if (bm != null) {
						SplashAdView adView = new SplashAdView(activity);// 启动页view
						adView.placeId = placeId;
						adView.activity = activity;
						adView.adIdentify = adIdentify;
						adView.listener = listener;
						adView.adInfo = adInfo;// 广告数据
						if (bm != null) {
							ImageView image = new ImageView(adView.getContext());
							image.setImageBitmap(bm);
							image.setOnTouchListener(new SplashTouchListener(adView));
							adView.addView(image, FtViewHelper.fflayout);
							ImageView close = CloseButtons
									.createFullscreenCloseButton(adView
											.getContext());// 关闭按钮
							close.setOnClickListener(new SplashCloseListener(adView));// 关闭广告
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									FtViewHelper.wwlayout);
							lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 水平右对齐
							lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);// 垂直顶部对齐
							int margin = StringUtils.scaleSize(4);// 边距
							lp.setMargins(margin, margin, margin, margin);// 设置边距
							adView.addView(close, lp);// 加入到广告容器中
						}
						// Called once the image and close button are in place; the base class then
						// calls notifyShow.
						adView.show();
						result = true;
					}
				}
			}
		}
		return result;
	}
}
