/*
 * The one show failure state, passed to onShowAdFailed.
 */
package com.brarelix.sdk.ad.data;

/**
 * 广告显示状态
 */
public enum FtadShowState {
	ad_content_error
}
