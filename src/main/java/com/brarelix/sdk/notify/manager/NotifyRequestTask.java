/*
 * Runs one scheduled poll. Its checks go in a fixed order, and the first one that fails ends the
 * run: the listener is told where NotifyHelper does so, while the daily limit ends the run
 * silently. The server is asked only when the NotifyManager's data store is empty, so ads left
 * from an earlier response carry over between runs. Stored ads are then tried one at a time until
 * one is shown.
 */
package com.brarelix.sdk.notify.manager;

import android.content.Context;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.notify.NotifyConfig;
import com.brarelix.sdk.notify.data.AdContent;
import com.brarelix.sdk.notify.data.AdResponse;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.record.NotifyRecord;

import java.util.TimerTask;

/*
 * 一次通知轮询：检查环境、每日次数、网络和发布商ID，取服务器通知，显示下一条有效通知
 */
public class NotifyRequestTask extends TimerTask {
	final static String TAG = NotifyRequestTask.class.getSimpleName();
	// 通知管理
	private final NotifyManager notiMgr;

	public NotifyRequestTask(NotifyManager notiMgr) {
		this.notiMgr = notiMgr;
	}

	@Override
	public void run() {
		Context context = notiMgr.context;
		FtNotifyListener listener = NotifyManager.listener;
		if (!NotifyHelper.checkEnvironment(context, listener)) {
			return;
		}
		if (!NotifyHelper.isUnderDailyLimit(context)) {//今日次数已满
			Logger.verbose(TAG, "daily limit reached");
			return;
		}
		if (!NotifyHelper.checkNetworkAndPublisher(context, listener)) {
			return;
		}
		// 上次返回的通知没显示完时，先显示存下的，不再请求
		if (notiMgr.dataStore.isEmpty()) {
			String result = NotifyHelper.requestPost(context, listener,
					NotifyConfig.getNotifyUrl(), NotifyConfig.buildParams(context));
			if (result == null || result.length() == 0) {//已通知监听器
				return;
			}
			AdResponse response = AdResponse.parseResponse(context, result);
			// A response that does not parse or has no ads is reported as return_empty and leaves
			// the store empty, so the next run asks the server again.
			if (response == null || response.getAds().isEmpty()) {
				if (listener != null) {
					listener.onNotifyReceiveFail(FtNotifyReceiveState.return_empty);
				}
				return;
			}
			notiMgr.dataStore.setAds(response.getAds());
		}
		// 取下一条有效通知，显示成功一条即止
		AdContent ad;
		// Ads that fail the validity check, bitmap preparation or showing are taken off the store
		// and not retried. If all of them fail, the run ends with nothing shown and nothing
		// recorded.
		while ((ad = notiMgr.dataStore.nextAd()) != null) {
			if (AdContent.isValid(ad)
					&& NotifyHelper.prepareNotifyBitmaps(context, ad, listener)
					&& NotifyManager.showNotification(notiMgr, context, ad, listener)) {
				// Only a shown ad is recorded, and at most once per run.
				NotifyRecord.tryRecordReceive(context);
				return;
			}
		}
	}
}
