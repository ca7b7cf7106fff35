/*
 * Holds one stat or task request whose type, URL, value and count are fixed at construction. The
 * sent flag starts false, and only code in this package can set it, as TaskProcessor does after
 * its POST.
 */
package com.brarelix.sdk.base.task;

/**
 * 一次统计/任务请求: 类型, 地址, 值与次数, 以及是否已发送成功.
 */
public class StatEvent {

	private final String type;
	private final String url;
	private final String value;
	private final int count;
	private boolean sent = false;

	public StatEvent(String type, String url, String value, int count) {
		this.type = type;
		this.url = url;
		this.value = value;
		this.count = count;
	}

	public final String getType() {
		return type;
	}

	public final String getUrl() {
		return url;
	}

	public final String getValue() {
		return value;
	}

	public final int getCount() {
		return count;
	}

	public final boolean isSent() {
		return sent;
	}

	final void setSent(boolean sent) {
		this.sent = sent;
	}
}
