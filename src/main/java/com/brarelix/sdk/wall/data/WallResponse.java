/*
 * Turns a server reply string into a WallResponse whose ad list the wall view shows. parse reads
 * the top-level "ftad" object and stores the session id in AppInfo only while none is set. It
 * always saves the user id, then hands the object to parseInto. parseInto fills the ads from
 * "adcontents" / "adcontent". A null reply or malformed JSON gives null; a reply without "ftad"
 * gives a response with an empty ad list.
 */
package com.brarelix.sdk.wall.data;

import android.content.Context;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.tool.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallResponse {

    private final static String TAG = WallResponse.class.getSimpleName();

    /**
     * Starts as an empty list and is only ever replaced by another list, so getAds does not return
     * null.
     */
    private ArrayList<WallAd> ads = new ArrayList<WallAd>();

    /**
     * Returns null for a null response and, after logging, for text that is not a JSON object.
     */
    public static final WallResponse parse(Context context, String response) {
        if (response != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                Logger.warn(TAG, e);
                return null;
            }
            WallResponse wallResponse = new WallResponse();
            JSONObject ftad = jsonObject.optJSONObject("ftad");
            if (ftad != null) {
                String version = ftad.optString("version");// 协议版本号

                // The session id is only written while none is set yet.
                if (StringUtils.isBlank(AppInfo.sessionId)) {
                    AppInfo.sessionId = ftad.optString("sessionid");
                }
                // optString yields an empty string when "ftaduserid" is absent, and that empty
                // value is still passed to saveFtadUserId.
                AppInfo.saveFtadUserId(context, ftad.optString("ftaduserid"));

                parseInto(wallResponse, ftad);
            }
            return wallResponse;
        }
        return null;
    }

    /**
     * Fills data in place and returns the same object.
     */
    private final static WallResponse parseInto(WallResponse data, JSONObject ftad) {
        ArrayList<WallAd> ads;
        int adclickresult = ftad.optInt("adclickresult");// 点击结果（通知）
            /* ============Task begin============ */
        JSONObject tasks = ftad.optJSONObject("tasks");
        if (tasks != null) {
            JSONArray taskJSONArray = tasks.optJSONArray("task");
            if (taskJSONArray != null) {
                ArrayList<StatEvent> tasksList = new ArrayList<StatEvent>();
                JSONObject taskObj = null;
                for (int i = 0; i < taskJSONArray.length(); i++) {
                    taskObj = (JSONObject) taskJSONArray.opt(i);
                    if (taskObj != null) {
                        // The null fallbacks make a missing key come back as null, so a task entry
                        // lacking either tasktype or taskurl is dropped.
                        String tasktype = taskObj.optString("tasktype", null);
                        String taskurl = taskObj.optString("taskurl", null);
                        if (tasktype != null && taskurl != null) {
                            StatEvent task = new StatEvent(tasktype, taskurl, null, 0);
                            tasksList.add(task);
                        }
                    }
                }
            }
        }
            /* ============Task end============ */
        JSONObject adcontents = ftad.optJSONObject("adcontents");
        if (adcontents != null) {
            int adsInterval = adcontents.optInt("interval");
            JSONArray adcontentJSONArray = adcontents.optJSONArray("adcontent");
            if (adcontentJSONArray != null) {
                // The default list is replaced only when an "adcontent" array exists.
                // optJSONObject gives null for elements that are not objects, and that null is
                // passed to WallAd.parse.
                ads = new ArrayList<WallAd>();
                WallAd ad = null;
                JSONObject adJson = null;
                for (int i = 0; i < adcontentJSONArray.length(); i++) {
                    adJson = adcontentJSONArray.optJSONObject(i);
                    ad = WallAd.parse(adJson);
                    // Entries for which WallAd.parse returns null are skipped, so the list holds
                    // only parsed ads, in reply order.
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
                data.ads = ads;
            }
        }
        return data;
    }

    /**
     * Returns the live list, not a copy; WallView reorders this same list in place.
     */
    public final ArrayList<WallAd> getAds() {
        return ads;
    }

}
