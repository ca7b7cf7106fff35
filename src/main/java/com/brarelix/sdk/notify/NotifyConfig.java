/*
 * Static settings are read anew on every request. publisherId and testMode are plain static
 * fields, so a change takes effect at the next buildParams call.
 */
package com.brarelix.sdk.notify;

import android.content.Context;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 通知配置
 */
public class NotifyConfig {
	final static String TAG = NotifyConfig.class.getSimpleName();
	// 发布商ID
	public static String publisherId = null;
	// 测试模式：不限请求间隔和每日次数
	public static boolean testMode = false;

	// 通知请求地址
	public static final String getNotifyUrl() {
		// "notify" is appended with no separator, so the base URL must end in a slash.
		return AppInfo.getBaseUrl() + "notify";
	}

	// 请求参数(JSON)：发布商ID和应用信息，通知请求和统计上报共用
	public static final String buildParams(Context context) {
		JSONObject params = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so an unset publisherId is left
			// out of the JSON entirely.
			params.put("publisherid", publisherId);
			params.put("packagename", AppInfo.getPackageName(context));
			params.put("versioncode", AppInfo.getVersionCode(context));
			params.put("versionname", AppInfo.getVersionName(context));
			params.put("channelid", AppInfo.getChannelId(context));
			params.put("ftaduserid", AppInfo.getFtadUserId(context));
			params.put("sessionid", AppInfo.sessionId);
			params.put("phonenumber", AppInfo.getPhoneNumber(context));
			params.put("screenwidth", FtDevice.getScreenWidth(context));
			params.put("screenheight", FtDevice.getScreenHeight(context));
			params.put("testmode", testMode);
		} catch (JSONException e) {
			// On a JSONException the fields put so far are still sent, because the partly filled
			// object is serialized below.
			Logger.warn(TAG, e);
		}
		return params.toString();
	}
}
