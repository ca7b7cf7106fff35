/*
 * Thin wrappers over android.util.Log at four levels; each message passes through String.valueOf.
 */
package com.brarelix.sdk.base.log;

import android.util.Log;

/**
 * SDK 日志, 写到 android.util.Log; 空消息记为 "null", 不抛出.
 */
public final class Logger {

	public static final void info(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static final void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static final void warn(String tag, Throwable e) {
		// The throwable's toString is the message, and its stack trace is logged with it.
		Log.w(tag, String.valueOf(e), e);
	}

	public static final void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
