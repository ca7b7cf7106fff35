/*
 * Builds the JSON body sent to the ad server. The caller sets tag, version, publisher id and ad
 * types, and toJson adds app, user, session, phone and screen details read at call time, plus the
 * last known location when there is one. getUrl derives the request address from the base url, and
 * AdStatReporter uses the same object as the body of its reports.
 */
package com.brarelix.sdk.ad.data;

import android.content.Context;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.device.FtLocation;
import com.brarelix.sdk.base.log.Logger;

/**
 * 广告请求参数
 */
public final class AdParams {
	/**
	 * 常量
	 */
	private static final String TAG = AdParams.class.getSimpleName();

	/**
	 * 变量
	 */
	private final String tag;
	private String version;
	private String adTypes;
	private String publisherId;

	public AdParams(final String tag) {
		this.tag = tag;
	}

	/**
	 * 广告请求地址
	 */
	public static final String getUrl() {
		final String baseUrl = AppInfo.getBaseUrl();
		return null == baseUrl ? null : baseUrl + "ad";
	}

	/**
	 * 请求内容
	 */
	public final JSONObject toJson(final Context context) {
		final JSONObject jo = new JSONObject();
		try {
			// A null field, such as an unset version or adTypes, is dropped by put, so that key is
			// absent from the body.
			jo.put("tag", tag);
			jo.put("version", version);
			jo.put("publisherid", publisherId);
			jo.put("adtype", adTypes);
			jo.put("packagename", AppInfo.getPackageName(context));
			jo.put("versioncode", AppInfo.getVersionCode(context));
			jo.put("versionname", AppInfo.getVersionName(context));
			jo.put("channelid", AppInfo.getChannelId(context));
			jo.put("ftaduserid", AppInfo.getFtadUserId(context));
			jo.put("sessionid", AppInfo.sessionId);
			jo.put("phonenumber", AppInfo.getPhoneNumber(context));
			jo.put("screenwidth", FtDevice.getScreenWidth(context));
			jo.put("screenheight", FtDevice.getScreenHeight(context));
			// The boolean is sent as 1 or 0.
			jo.put("testmode", AppInfo.isTestMode() ? 1 : 0);
			final Location location = FtLocation.getLastLocation();
			// Latitude and longitude are sent together, and only when a location is known.
			if (null != location) {
				jo.put("latitude", location.getLatitude());
				jo.put("longitude", location.getLongitude());
			}
		} catch (JSONException e) {
			// Any failure skips the remaining puts, and the partial object is still returned.
			Logger.warn(TAG, e);
		}
		return jo;
	}

	public final String getAdTypes() {
		return adTypes;
	}

	public final void setAdTypes(final String adTypes) {
		this.adTypes = adTypes;
	}

	public final String getPublisherId() {
		return publisherId;
	}

	public final void setPublisherId(final String publisherId) {
		this.publisherId = publisherId;
	}

	public final void setVersion(final String version) {
		this.version = version;
	}

}
