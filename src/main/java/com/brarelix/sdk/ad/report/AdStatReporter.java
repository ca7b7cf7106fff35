/*
 * Entry point for show and click reports: it builds version 1 AdParams with the ad tag and the
 * given place id and sends the event on a new AdReportThread.
 */
package com.brarelix.sdk.ad.report;

import android.content.Context;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.data.AdParams;
import com.brarelix.sdk.base.task.StatEvent;

/**
 * 广告统计上报(展示、点击)。
 */
public final class AdStatReporter {

	/**
	 * 在后台线程上报事件, 请求体为带广告位标识的广告请求参数。
	 *
	 * @param context
	 * @param event
	 * @param placeId 广告位/发布商标识
	 */
	public static final void report(Context context, StatEvent event, String placeId) {
		// A null context or event drops the report without any error.
		if (null != context && null != event) {
			final AdParams params = new AdParams(AdConfig.TAG);
			params.setVersion("1");
			params.setPublisherId(placeId);
			// The thread gets the application context, so it holds no reference to an Activity.
			new AdReportThread(context.getApplicationContext(), event, params).start();
		}
	}

}
