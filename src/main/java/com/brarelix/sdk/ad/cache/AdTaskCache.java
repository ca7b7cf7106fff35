/*
 * Keeps pending StatEvent tasks across restarts as one JSON array string in PrefsStore. saveTasks
 * drops null and sent entries and overwrites the stored array, and getTasks rebuilds StatEvent
 * objects from it, with type, url, value and count per item.
 */
package com.brarelix.sdk.ad.cache;

import android.content.Context;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.prefs.PrefsStore;
import com.brarelix.sdk.base.task.StatEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存尚未发送成功的任务, 以 JSON 数组存于配置 "adtasks"。
 */
public final class AdTaskCache {

	private static final String TAG = AdTaskCache.class.getSimpleName();

	private static final String KEY = "adtasks";

	/**
	 * 读取保存的任务; 没有时返回 null。
	 */
	public static final ArrayList getTasks(Context context) {
		// Stays null unless at least one entry is an object, so a missing key, an empty array or
		// an array with no objects all give null rather than an empty list.
		ArrayList list = null;
		String config = PrefsStore.getString(context, KEY);
		if (config != null) {
			try {
				JSONArray array = new JSONArray(config);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						if (list == null) {
							list = new ArrayList();
						}
						// A missing type becomes an empty string, a missing value null and a
						// missing count 0.
						list.add(new StatEvent(item.optString("type"), item.optString("url"),
								item.optString("value", null), item.optInt("count")));
					}
				}
			} catch (JSONException e) {
				// Only the JSONArray constructor throws here, so a malformed string is logged and
				// the method returns null.
				Logger.warn(TAG, e);
			}
		}
		return list;
	}

	/**
	 * 保存其中尚未发送成功的任务。
	 */
	public static final boolean saveTasks(Context context, ArrayList list) {
		// A null or empty list still writes "[]", which replaces any tasks saved earlier.
		JSONArray array = new JSONArray();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				StatEvent task = (StatEvent) list.get(i);
				// Sent tasks are left out, so a save after sending shrinks the stored queue.
				if (task != null && !task.isSent()) {
					try {
						JSONObject item = new JSONObject();
						item.put("type", task.getType());
						item.put("url", task.getUrl());
						// org.json drops a key put with null, so a null value is absent from the
						// item and is read back as null.
						item.put("value", task.getValue());
						item.put("count", task.getCount());
						array.put(item);
					} catch (JSONException e) {
						Logger.warn(TAG, e);
					}
				}
			}
		}
		return PrefsStore.putString(context, KEY, array.toString());
	}

}
