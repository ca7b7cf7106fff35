/*
 * Callbacks an ad view reports to; each carries the id the view was given, and the two failure
 * calls also carry a state.
 */
package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;

/**
 * 广告状态监听器。
 */
public interface FtadStatusListener {

	void onReceiveAdSuccess(String id);

	void onReceiveAdFailad(String id, FtadReceiveState state);

	void onShowAdSuccess(String id);

	void onShowAdFailed(String id, FtadShowState state);

	void onAdFullScreenShow(String id);

	void onAdFullScreenClose(String id);

}
