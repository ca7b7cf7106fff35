/*
 * Results of an ad request; onReceiveAdFailad receives one of these as its state.
 */
package com.brarelix.sdk.ad.data;

/**
 * 广告接收状态
 */
public enum FtadReceiveState {
	success,
	no_internet_permission,
	no_network_state_permission,
	net_not_aviliable,
	not_set_publisherid,
	ad_content_error,
	no_ad_fill
}
