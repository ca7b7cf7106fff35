package com.brarelix.sdk.notify.data;

/**
 * Tells the host why a notification poll got no ad or why an ad was not shown.
 */
public interface FtNotifyListener
{
	/**
	 * NotifyRequestTask calls these from its timer thread, not the UI thread.
	 */
	public void onNotifyReceiveFail(FtNotifyReceiveState pState);

	public void onNotifyShowFail(FtNotifyShowState pState);
}
