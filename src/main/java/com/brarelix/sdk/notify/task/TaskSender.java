/*
 * Sends a StatEvent on a new thread for each call and builds the request body on that thread from
 * the application context. A null context or event sends nothing.
 */
package com.brarelix.sdk.notify.task;

import android.content.Context;

import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.notify.NotifyConfig;

/*
 * 通知统计上报：在后台线程把通知请求参数发到事件地址
 */
public final class TaskSender {

	public static final void send(Context context, final StatEvent event) {
		if (context != null && event != null) {
			// Using the application context means the thread holds no reference to an Activity.
			final Context appContext = context.getApplicationContext();
			new Thread() {
				@Override
				public void run() {
					TaskProcessor.processTask(appContext, event, NotifyConfig.buildParams(appContext));
				}
			}.start();
		}
	}
}
