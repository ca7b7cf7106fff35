/*
 * Static helpers for strings and a few Context lookups. The checks accept null and answer false,
 * 0, null or an empty text instead of throwing, and the empty and blank tests underlie the others.
 */
package com.brarelix.sdk.base.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StringUtils {

	public static final boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static final boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static final boolean isBlank(String s) {
		// Unlike isEmpty, whitespace-only text such as "  " also counts as blank, because trim
		// removes it.
		return s == null || s.trim().length() == 0;
	}

	public static final boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/**
	 * 只接受带主机名的 http/https 地址
	 */
	public static final boolean isValidUrl(String s) {
		if (isBlank(s)) {
			return false;
		}
		try {
			URL url = new URL(s.trim());
			String protocol = url.getProtocol();
			return ("http".equals(protocol) || "https".equals(protocol))
					&& isNotEmpty(url.getHost());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 拼接字符串, 跳过 null
	 */
	public static final String concat(String... parts) {
		StringBuilder sb = new StringBuilder();
		if (parts != null) {
			for (String part : parts) {
				if (part != null) {
					sb.append(part);
				}
			}
		}
		return sb.toString();
	}

	public static final String fromInt(int value) {
		return String.valueOf(value);
	}

	public static final String bytesToString(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * 当天的日期, 同一天内文本相同
	 */
	public static final String getTodayDate() {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		// The text uses the default time zone, so "today" follows the device's clock and zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 应用的 manifest 是否声明了该权限
	 */
	public static final boolean hasPermission(Context context, String permission) {
		if (context == null || isEmpty(permission)) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		// A missing PackageManager counts as not granted.
		return pm != null && pm.checkPermission(permission, context.getPackageName())
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 资源 id, 不存在时为 0
	 */
	public static final int getResourceId(Context context, String type, String name) {
		if (context == null || isEmpty(type) || isEmpty(name)) {
			return 0;
		}
		// getIdentifier returns 0 when no such resource exists, which matches the early return
		// above.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * dp 转 px
	 */
	public static final int scaleSize(int dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5.0,
		// giving 5 px. The system display metrics are used, so no Context is needed.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
