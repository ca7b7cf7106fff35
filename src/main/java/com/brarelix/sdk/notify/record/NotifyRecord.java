/*
 * Persists notification bookkeeping in PrefsStore: the last server get time, the last receive
 * time, and a per-day send counter stored as a date string under "todatsenddate" with a count
 * under "todaysendnum". Every method is synchronized on the class, so the read-then-write counter
 * update cannot interleave between threads.
 */
package com.brarelix.sdk.notify.record;

import android.content.Context;

import com.brarelix.sdk.base.prefs.PrefsStore;
import com.brarelix.sdk.base.tool.StringUtils;

public final class NotifyRecord {

	/**
	 * Returns 0 when no date is stored, today's date is unavailable, or the stored date is another
	 * day, so the count resets at a date change without any write.
	 */
	public static final synchronized int getTodaySendNum(Context context) {
		String lastTodaySendDate = PrefsStore.getString(context, "todatsenddate");
		if (lastTodaySendDate == null) {
			return 0;
		} else {
			String nowDate = StringUtils.getTodayDate();
			if (nowDate == null) {
				return 0;
			} else {
				if (lastTodaySendDate.equals(nowDate)) {
					return PrefsStore.getInt(context, "todaysendnum");
				} else {
					return 0;
				}
			}
		}
	}
	
	public static final synchronized long getLastGetTime(Context context) {
		return PrefsStore.getLong(context, "lastgettime");
	}
	
	public static final synchronized boolean saveLastGetTime(Context context) {
		return PrefsStore.putLong(context, "lastgettime", 
				System.currentTimeMillis());
	}

	public static final synchronized long getLastReceiveTime(Context context) {
		return PrefsStore.getLong(context, "lastreceivetime");
	}
	
	/**
	 * The receive time is written only after the day's count was updated; a failed count update
	 * returns false and leaves the receive time as it was.
	 */
	public static final synchronized boolean tryRecordReceive(Context context) {
		if (!checkAndCountDailySend(context)) {
			return false;
		} else {
			return PrefsStore.putLong(context, "lastreceivetime", 
					System.currentTimeMillis());
		}
	}
	
	/**
	 * If the stored date equals today, a count of 1 becomes 2; a missing or older date is replaced
	 * by today with a count of 1. A null context, an unavailable date or any failed write returns
	 * false.
	 */
	private static final synchronized boolean checkAndCountDailySend(Context context) {
		if (context == null) {
			return false;
		} else {
			String lastTodaySendDate = PrefsStore.getString(context, "todatsenddate");
			if (lastTodaySendDate == null) {
				String nowDate = StringUtils.getTodayDate();
				if (nowDate == null) {
					return false;
				} else {
					if (!PrefsStore.putString(context, "todatsenddate", nowDate)) {
						return false;
					} else {
						if (!PrefsStore.putInt(context, "todaysendnum", 1)) {
							return false;
						} else {
							return true;
						}
					}
				}
			} else {
				String nowDate = StringUtils.getTodayDate();
				if (nowDate == null) {
					return false;
				} else {
					if (lastTodaySendDate.equals(nowDate)) {
						int count = PrefsStore.getInt(context, "todaysendnum");
						if (!PrefsStore.putInt(context, "todaysendnum", count+1)) {
							return false;
						} else {
							return true;
						}
					} else {
						if (!PrefsStore.putString(context, "todatsenddate", nowDate)) {
							return false;
						} else {
							if (!PrefsStore.putInt(context, "todaysendnum", 1)) {
								return false;
							} else {
								return true;
							}
						}
					}
				}
			}
		}
	}
}
