/*
 * Base for ad views. It holds the pending ad, the status listener, the identifier and the manager,
 * plus a handler bound to the main thread. Subclasses put an incoming ad in currentAd and send
 * message 10 to receiveHandler, which calls their handleAdContent on the UI thread.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.manager.FtadManager;

/**
 * 广告视图基类。子类实现 init() 与 handleAdContent(); init() 在构造函数中调用, 早于子类字段的初始化。
 */
public abstract class FtadView extends RelativeLayout implements FtadNeeder {

	/**
	 * 收到、尚未处理的广告
	 */
	protected AdContent currentAd;

	/**
	 * 广告状态监听器
	 */
	protected FtadStatusListener statusListener;

	/**
	 * 主线程处理: 消息10 -> handleAdContent()
	 */
	protected final Handler receiveHandler = new FtadViewHandler(this);

	private FtadManager adManager;

	private String adIdentify;

	public FtadView(Context context) {
		super(context);
		// init runs inside the superclass constructor. A subclass field with an explicit
		// initializer is reset after init returns, and subclass fields read in init hold only
		// defaults.
		init(context, null);
	}

	public FtadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FtadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	protected abstract void init(Context context, AttributeSet attrs);

	/**
	 * 在主线程显示 currentAd
	 */
	protected abstract void handleAdContent();

	/**
	 * 所在窗口是否在显示(不论本视图自身是否可见): 已加入窗口, 且窗口根视图可见
	 * (Activity 停止时其 DecorView 置为不可见).
	 */
	public final boolean isViewShow() {
		return null != getWindowToken() && getRootView().getVisibility() == View.VISIBLE;
	}

	@Override
	public void receiveAdContentFailed(FtadReceiveState state) {
		// Without a listener the failure is dropped silently.
		if (null != statusListener) {
			statusListener.onReceiveAdFailad(getAdIdentify(), state);
		}
	}

	@Override
	public final FtadManager getAdManager() {
		return adManager;
	}

	@Override
	public final void setAdManager(FtadManager manager) {
		this.adManager = manager;
	}

	/**
	 * Null until setAdIdentify is called; it is passed to the status listener callbacks.
	 */
	public final String getAdIdentify() {
		return adIdentify;
	}

	public final void setAdIdentify(String adIdentify) {
		this.adIdentify = adIdentify;
	}

	public final void setStatusListener(FtadStatusListener listener) {
		this.statusListener = listener;
	}

}
