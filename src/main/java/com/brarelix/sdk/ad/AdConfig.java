package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadShowAnimType;

/**
 * 广告模块配置。
 */
public final class AdConfig {

	/**
	 * 请求标识
	 */
	public static final String TAG = "ftad";

	/**
	 * 横幅广告切换动画
	 */
	public static FtadShowAnimType showAnimType = FtadShowAnimType.anim_random;

	/**
	 * 是否允许启屏广告
	 */
	public static boolean fullScreenAdEnabled = true;

	/**
	 * 是否允许预下载全屏广告
	 */
	public static boolean preloadEnabled = true;

	/**
	 * 是否请求4类(启屏)广告
	 */
	public static boolean type4Enabled = true;

	/**
	 * 已存下启屏广告
	 */
	public static boolean type4Done = false;

	/**
	 * 是否请求5类(网页全屏)广告
	 */
	public static boolean type5Enabled = true;

}
