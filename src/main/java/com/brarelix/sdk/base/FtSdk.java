package com.brarelix.sdk.base;

/**
 * SDK 的全局开关, 由宿主设置.
 */
public final class FtSdk {

	/**
	 * Off until the host turns it on.
	 */
	private static boolean location = false;

	/**
	 * 是否允许 SDK 读取位置
	 */
	public static final boolean isLocation() {
		return location;
	}

	public static final void setLocation(boolean enabled) {
		location = enabled;
	}
}
