/*
 * Parses a JSON config string into report tasks and a list of AdContent, with a display interval
 * of at least 5. parse reads the "ftad" object, copies its session id into AppInfo only when none
 * is set yet, saves its user id, then passes the object to parseConfig. parseConfig fills tasks
 * from tasks.task entries and ads from adcontents.adcontent. Either list stays null when its array
 * is absent, and getAdCount and getAd handle that null.
 */
package com.brarelix.sdk.ad.data;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.tool.StringUtils;

public class FtAdConfig {		
	/**
	 * 常量
	 */
	private static final String TAG = FtAdConfig.class.getSimpleName();
	
	/**
	 * 变量
	 */
	private int interval = 5;
	private ArrayList tasks;
	private ArrayList adContents;
	
	/**
	 * 构造函数
	 */
	FtAdConfig() {
		interval = 5;	// 默认广告可见时间
	}
	
	/**
	 * 解析FtAdConfig
	 */
	public static final FtAdConfig parse(final Context context, final String ftadConfigString) {
		FtAdConfig adInfo = null;
		
		// A null string, invalid JSON, or JSON lacking an "ftad" object all return null.
		if (null != ftadConfigString) {
			final FtAdConfig newConfig = new FtAdConfig();
			
			JSONObject jObject = null;
			try {
				jObject = new JSONObject(ftadConfigString);
			} catch (JSONException e) {
			    Logger.warn(TAG, e);
				return adInfo;
			}
			
			jObject = jObject.optJSONObject("ftad");
			if (null != jObject) {
			    jObject.optString("version");
                // An existing session id is kept; the config's value is used only when
                // AppInfo.sessionId is empty.
                if (StringUtils.isNotEmpty(AppInfo.sessionId) == false) {
                    AppInfo.sessionId = jObject.optString("sessionid");
                }
                AppInfo.saveFtadUserId(context, jObject.optString("ftaduserid"));
			    
				adInfo = parseConfig(newConfig, jObject);
			}
		}
		
		return adInfo;
	}
	
	/**
	 * 解析config节点
	 */
	private static final FtAdConfig parseConfig(final FtAdConfig adInfo, final JSONObject ftadConfig) {
	    JSONObject jObject = null;
		JSONArray jArray = null;
		
		if (null != adInfo && null != ftadConfig) {
			ftadConfig.optInt("adclickresult");
			
			jObject = ftadConfig.optJSONObject("tasks");
			if (null != jObject) {
				jArray = jObject.optJSONArray("task");
				if (null != jArray) {
					ArrayList _tasks = new ArrayList();
					String taskType, taskUrl;
					
					for (int i = 0; i < jArray.length(); i++) {
						jObject = (JSONObject) jArray.opt(i);
						
						if (null != jObject) {
							// The null fallback makes a missing key detectable, so entries lacking
							// either tasktype or taskurl are skipped.
							taskType= jObject.optString("tasktype", null);
							taskUrl	= jObject.optString("taskurl", null);

							if (null != taskType && null != taskUrl) {
								StatEvent task = new StatEvent(taskType, taskUrl, null, 0);

								_tasks.add(task);
							}
						}
					}
					
					adInfo.tasks = _tasks;
				}
			}
			
			jObject = ftadConfig.optJSONObject("adcontents");
			if (null != jObject) {
				/**
				 * 判断为广告可见时间间隔
				 */
				adInfo.interval = jObject.optInt("interval");
				// 小于5按5处理
				if (adInfo.interval < 5) {
				    // optInt gives 0 for a missing key, so an absent interval becomes 5; for
				    // example 3 becomes 5 and 12 stays 12.
				    adInfo.interval = 5;
				}
				
				jArray = jObject.optJSONArray("adcontent");
				if (null != jArray) {
					ArrayList list = new ArrayList();
					
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jo = jArray.optJSONObject(i);
						// optJSONObject returns null for non-object entries, fromJson then returns
						// null, and such entries are dropped.
						final AdContent content = AdContent.fromJson(jo);

						if (null != content) {
							list.add(content);
						}
					}
					
					adInfo.adContents = list;
				}
			}
		} else {
			return null;
		}
		
		return adInfo;
	}
	
	/**
	 * 获取广告数量
	 */
	public final int getAdCount() {
		// Returns 0 when no adcontent array was parsed, since the list stays null.
		return adContents == null ? 0 : adContents.size();
	}

	/**
	 * 获取广告
	 */
	public final AdContent getAd(final int index) {
	    // With no ad list, or an index outside 0 to size-1, null is returned rather than thrown.
	    if (adContents == null || adContents.size() <= index || index < 0) {
	        return null;
	    }
        return (AdContent) adContents.get(index);
	}
	
	/**
	 * 获取任务数组
	 */
	public final ArrayList getTasks() {
		return tasks;
	}

	/**
	 * 获取广告数组
	 */
	public final ArrayList getAdContents() {
		return adContents;
	}
	
}
