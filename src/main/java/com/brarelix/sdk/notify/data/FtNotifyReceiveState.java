package com.brarelix.sdk.notify.data;

/**
 * Reasons a poll reports through onNotifyReceiveFail, for example return_empty when the server
 * gives no ads.
 */
public enum FtNotifyReceiveState
{
	network_error,
	return_empty,
	network_not_available,
	publisherid_empty,
	miss_layout_file,
	miss_ftactivity_reg,
	miss_permission_internet,
	miss_permission_access_network_state,
	too_fast_request
}
