/*
 * Sends one StatEvent through TaskProcessor on its own thread, with the request parameters as the
 * body.
 */
package com.brarelix.sdk.ad.report;

import android.content.Context;

import com.brarelix.sdk.ad.data.AdParams;
import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.task.TaskProcessor;

/**
 * 上报线程。
 */
final class AdReportThread extends Thread {

	private final Context context;
	private final StatEvent event;
	private final AdParams params;

	AdReportThread(Context context, StatEvent event, AdParams params) {
		this.context = context;
		this.event = event;
		this.params = params;
	}

	@Override
	public void run() {
		// toJson runs on this thread, so app, session and location values are read when the report
		// is sent, not when it was created.
		TaskProcessor.processTask(context, event, params.toJson(context).toString());
	}

}
