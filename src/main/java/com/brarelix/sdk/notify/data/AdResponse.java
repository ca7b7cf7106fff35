package com.brarelix.sdk.notify.data;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.tool.StringUtils;

/**
 * A container of the ad data response from the server.
 * 
 */
public class AdResponse
{
	private static final String TAG = AdResponse.class.getSimpleName();

	// The ad content
	private ArrayList ads = null;

	/**
	 * A constructor used to create an empty instance
	 */
	public AdResponse() {
		ads = new ArrayList();
	}

	/**
	 * Parse the response from the server, gets the value of each node
	 * 
	 * @param pAdResponse
	 * @param pRootNode
	 * @return Instance of AdResponse
	 */
	private static final AdResponse parseAds(final AdResponse pAdResponse,
			final JSONObject pRootNode) {
		AdResponse vResponse = null;

		if (pAdResponse != null && pRootNode != null) {
			vResponse = pAdResponse;

			pRootNode.optInt("adclickresult");

			JSONObject vTasksNode = pRootNode.optJSONObject("tasks");
			if (vTasksNode != null) {
				JSONArray vTaskArray = vTasksNode.optJSONArray("task");
				if (vTaskArray != null) {

					// Task events are collected here but not stored on the response.
					ArrayList vTasks = new ArrayList();

					for (int i = 0; i < vTaskArray.length(); i++) {
						JSONObject vTaskNode = (JSONObject) vTaskArray.opt(i);
						if (vTaskNode != null) {
							String vTaskType = (String) vTaskNode
									.opt("tasktype");
							String vTaskUrl = (String) vTaskNode.opt("taskurl");
							if (vTaskType != null && vTaskUrl != null) {
								StatEvent vEvent = new StatEvent(vTaskType,
										vTaskUrl, null, 0);
								vTasks.add(vEvent);
							}
						}
					}

				}
			}

			JSONObject vAdcontentsNode = pRootNode.optJSONObject("adcontents");
			if (vAdcontentsNode != null) {

				vAdcontentsNode.optInt("interval");

				JSONArray vContentArray = vAdcontentsNode
						.optJSONArray("adcontent");
				if (vContentArray != null) {

					ArrayList vContents = new ArrayList();
					for (int i = 0; i < vContentArray.length(); i++) {
						JSONObject vJsonObject = vContentArray
								.optJSONObject(i);
						AdContent vContent = AdContent.fromJson(vJsonObject);
						// Only null entries are dropped, so invalid ads are kept; callers filter
						// with AdContent.isValid.
						if (vContent != null) {
							vContents.add(vContent);
						}
					}
					vResponse.ads = vContents;
				}
			}
		}

		return vResponse;
	}

	/**
	 * A static method used to parse the response from the server.
	 * 
	 * @param pContext
	 * @param pResponse
	 * @return Instance of an AdResponse.
	 */
	public static final AdResponse parseResponse(Context pContext,
			final String pResponse) {
		AdResponse vAdResponse = null;
		if (pResponse != null) {
			JSONObject vRoot = null;
			try {
				vRoot = new JSONObject(pResponse);
			} catch (JSONException e) {
				Logger.warn(TAG, e);
				return vAdResponse;
			}

			vAdResponse = new AdResponse();
			JSONObject vFtad = vRoot.optJSONObject("ftad");

			if (vFtad != null) {
				// get the Version, SessionID and UserID from "ftad"
				vFtad.optString("version");

				// The session id is stored only when none is set yet, so the first response
				// wins for the rest of the process.
				if (!StringUtils.isNotEmpty(AppInfo.sessionId)) {
					String vSessionID = vFtad.optString("sessionid");
					AppInfo.sessionId = vSessionID;
				}
				String vUserID = vFtad.optString("ftaduserid");
				// The user id is saved on every response, even when it is empty.
				AppInfo.saveFtadUserId(pContext, vUserID);

				AdResponse.parseAds(vAdResponse, vFtad);
			}

		}

		return vAdResponse;
	}

	/**
	 * A method used to get the ad content
	 * 
	 * @return ad content array
	 */
	public final ArrayList getAds() {
		return ads;
	}

}
