/*
 * Shows a full-screen interstitial from a static queue that holds at most one ready ad.
 * addPendingAd adds an AdContent only when the queue is empty, and canPreload reports whether
 * another may be fetched. show takes and removes that ad and builds a screen-sized image view for
 * type "4" or a WebView for type "5", with a close button at top right. It calls the base show()
 * only on success. The base class then calls notifyShow, which reports the display and notifies
 * the listener.
 */
package com.brarelix.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.anim.CloseButtons;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadShowState;
import com.brarelix.sdk.ad.report.AdStatReporter;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.webview.JumpView;

import java.util.ArrayList;

public final class InterstitialAdView extends JumpView {
	/**
	 * Set by show for both ad types; notifyShow also uses it as the display report URL.
	 */
	String clickUrl;// 广告点击地址
	private FtadStatusListener listener;// 广告状态监听器
	private String adIdentify;// 标识
	private String adPosition;//广告位标识,上报使用
	/**
	 * Static and shared by every instance; addPendingAd keeps it at one entry or none.
	 */
	private static ArrayList pendingAds;// 已经下载且准备好显示的广告
	
	/**
	 * 全屏广告view
	 * 
	 * @param activity
	 */
	private InterstitialAdView(Activity activity) {
		super(activity);
	}

	@Override
	protected final void init(Context context, AttributeSet attrs) {
	}

	// 广告显示时,基类会调用此方法
	@Override
	protected final void notifyShow() {
		// No report is sent unless clickUrl is a valid URL.
		if(StringUtils.isValidUrl(clickUrl)){
			StatEvent stat = new StatEvent("", clickUrl, null, 0);
			AdStatReporter.report(getContext(), stat, adPosition);//上报广告显示
		}
		
		if (listener != null) {
			listener.onShowAdSuccess(adIdentify);// 广告展示成功
			listener.onAdFullScreenShow(adIdentify);// 广告显示
		}
	}

	@Override
	protected final boolean canDismiss() {
		// The user can always dismiss this view.
		return true;
	}

	public static final void addPendingAd(Object adObj) {// 缓存下载好的广告
		if (adObj instanceof AdContent) {
			AdContent adContent = (AdContent) adObj;
			if (pendingAds == null) {
				pendingAds = new ArrayList();
			}
			// A second ad offered while one is pending is dropped.
			if (pendingAds.size() <= 0) {// 队列还没有可显示的广告,则加入广告
				pendingAds.add(adContent);
			}
		}
	}

	/**
	 * 显示全屏广告
	 * 
	 * @param placeId
	 *            容器id
	 * @param activity
	 * @param adIdentify 标识,下同
	 * @param listener
	 * @return 是否取到可用广告
	 */
	public static final boolean show(String placeId, Activity activity,
			String adIdentify, FtadStatusListener listener) {
		boolean result = false;
		// The ad is removed before the viewability check, so an unviewable ad is lost and false is
		// returned without any listener call.
		if (pendingAds != null && pendingAds.size() > 0 && activity != null) {
			AdContent adContent = (AdContent) pendingAds.get(0);// 取出广告数据
			pendingAds.remove(adContent);// 从队列中删除
			if (AdContent.isViewable(adContent)) {
				InterstitialAdView adView = new InterstitialAdView(activity);// 广告view
				adView.adPosition = placeId;
				adView.activity = activity;// 设置广告容器
				adView.adIdentify = adIdentify;//广告标识
				adView.listener = listener;
				if (adContent != null) {
					String viewType = adContent.getViewType();// 获得广告类型
					if (StringUtils.isNotEmpty(viewType)) {
						// Static image: the click URL must be valid before the bitmap is used.
						if (viewType.equals("4")) {// 静态图片广告
							if (adContent != null) {
								String clickUrl = adContent.getClickUrl1();// 点击地址
								if (StringUtils.isValidUrl(clickUrl)) {
									// 图片对象
									Bitmap bm = Bitmap.createScaledBitmap(adContent.getViewBitmap(), FtDevice.getScreenWidth(adView.getContext()), FtDevice.getScreenHeight(adView.getContext()), false);
									if (bm != null) {
										adView.clickUrl = clickUrl;// 点击打开的url
										ImageView image = new ImageView(adView
												.getContext());//广告图片
										image.setImageBitmap(bm);//设置图片
										image.setOnTouchListener(new InterstitialTouchListener(adView));// 广告点击跳转
										adView.addView(image,FtViewHelper.fflayout);// 加入广告容器
										ImageView close = CloseButtons.createFullscreenCloseButton(adView.getContext());// 关闭按钮
										close.setOnClickListener(new InterstitialCloseListener(adView));// 点击关闭广告
										RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
										lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 水平右对齐
										lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);// 垂直顶部对齐
										int margin = StringUtils.scaleSize(4);// 边距
										lp.setMargins(margin, margin, margin, margin);// 设置边距
										adView.addView(close, lp);// 加入到广告容器中
										result = true;
									}
								}
							}
						} else if (viewType.equals("5")) {// 网页广告
							if (adContent != null) {
								// Web page ad: both the page URL and the click URL must be valid.
								String url = adContent.getViewUrl3();// 网页地址
								String clickUrl = adContent.getClickUrl1();// 跳转地址
								if (StringUtils.isValidUrl(url) && StringUtils.isValidUrl(clickUrl)) {
									adView.clickUrl = clickUrl;// 网页广告物料url
									WebView web = new WebView(adView.getContext());// 创建广告网页
									web.loadUrl(url);// 加载广告网页
									web.setWebViewClient(new InterstitialWebViewClient(adView));// 网页拦截
									adView.addView(web,FtViewHelper.fflayout);// 加入广告容器
									ImageView close = CloseButtons.createFullscreenCloseButton(adView.getContext());
									close.setOnClickListener(new InterstitialWebCloseListener(adView));// 关闭广告
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
									lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 水平右对齐
									lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);// 垂直顶部对齐
									int margin = StringUtils.scaleSize(4);// 边距
									lp.setMargins(margin, margin, margin, margin);// 设置边距
									adView.addView(close, lp);// 加入到广告容器中
									result = true;
								}
							}
						}
						// Reports failure for an unknown type or invalid URLs, but only when
						// viewType is not empty.
						if (adView.listener != null && result == false) {
							adView.listener.onShowAdFailed(adView.adIdentify, FtadShowState.ad_content_error);// 广告展示失败
						}
					}
				}
				if (result) {
					// Only a fully built view is shown.
					adView.show();// 显示广告
				}
				return result;
			}
		}
		return result;
	}

	public static final boolean canPreload() {// 是否可预下载广告
		// Example: preload enabled and queue null counts as size 0, so the result is true.
		return AdConfig.preloadEnabled
				&& ((pendingAds == null ? 0 : pendingAds.size()) <= 0);
	}
}
