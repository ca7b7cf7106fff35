/*
 * Provides the report URL and the URL-encoded form body that identifies the app; encode turns a
 * null value into an empty field.
 */
package com.brarelix.sdk.stat.data;

import android.content.Context;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.tool.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StatConfig {

    // 统计上报地址
    public static final String getReportUrl() {
        return AppInfo.getBaseUrl() + "stat";
    }

    /**
     * The form fields that identify the app, as a=b&c=d with URL-encoded values.
     */
    public final String buildParams(Context context) {
        // Only the values are encoded, while keys and separators stay literal; for example, the
        // version name "1.0 beta" becomes versionname=1.0+beta.
        return StringUtils.concat(
                "packagename=", encode(AppInfo.getPackageName(context)),
                "&versioncode=", encode(AppInfo.getVersionCode(context)),
                "&versionname=", encode(AppInfo.getVersionName(context)),
                "&channelid=", encode(AppInfo.getChannelId(context)),
                "&userid=", encode(AppInfo.getFtadUserId(context)));
    }

    private static final String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
