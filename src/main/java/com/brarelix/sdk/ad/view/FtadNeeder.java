/*
 * Contract for objects that take ads from FtadManager: the manager can ask whether they accept ads
 * now and which types, then hand over an ad or a failure state.
 */
package com.brarelix.sdk.ad.view;

import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.manager.FtadManager;

/**
 * 需要广告的对象, 由 FtadManager 分发广告。
 */
public interface FtadNeeder {

	/**
	 * 当前是否可以接收广告
	 */
	boolean canReceiveAd();

	/**
	 * 可以接收的广告类型
	 */
	String[] getCanReceiveAdType();

	/**
	 * 接收到广告(AdContent), 可在非UI线程调用
	 */
	void receiveAdContent(Object adObj);

	/**
	 * 接收广告失败
	 */
	void receiveAdContentFailed(FtadReceiveState state);

	FtadManager getAdManager();

	void setAdManager(FtadManager manager);

}
