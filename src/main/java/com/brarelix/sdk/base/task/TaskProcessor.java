/*
 * Posts params to a task's URL on the calling thread and records on the task whether the server
 * answered 200.
 */
package com.brarelix.sdk.base.task;

import android.content.Context;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.tool.StringUtils;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 立即把参数 POST 到任务地址 (调用者不在 UI 线程), 并在任务上记下是否成功.
 */
public final class TaskProcessor {

	private static final String TAG = TaskProcessor.class.getSimpleName();

	public static final boolean processTask(Context context, StatEvent task, String params) {
		// A null task, or a URL that is not http/https with a host, is refused without a request
		// and leaves the sent flag untouched.
		if (task == null || !StringUtils.isValidUrl(task.getUrl())) {
			return false;
		}
		int code = FtHttp.postString(context, new ByteArrayBuffer(0), task.getUrl(), params);
		Logger.info(TAG, "task " + task.getUrl() + " " + code);
		// Any code but 200 marks the task unsent, even if an earlier send had succeeded.
		task.setSent(code == 200);
		return task.isSent();
	}
}
