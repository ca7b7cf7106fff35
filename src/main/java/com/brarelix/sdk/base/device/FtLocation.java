/*
 * Keeps, across calls, the newest fix among the last known locations of all enabled providers, in
 * one static field.
 */
package com.brarelix.sdk.base.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brarelix.sdk.base.log.Logger;

/**
 * 最近一次已知位置, 留给广告请求发送
 */
public final class FtLocation {

	private static final String TAG = FtLocation.class.getSimpleName();

	private static Location lastLocation;

	public static final Location getGpsInfo(Context context) {
		if (context != null) {
			try {
				LocationManager lm = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				if (lm != null) {
					// getProviders(true) lists enabled providers only.
					for (String provider : lm.getProviders(true)) {
						Location location = lm.getLastKnownLocation(provider);
						// Fixes are compared by time, so one older than the stored fix never
						// replaces it, whatever provider it comes from.
						if (location != null && (lastLocation == null
								|| location.getTime() > lastLocation.getTime())) {
							lastLocation = location;
						}
					}
				}
			} catch (SecurityException e) {
				// Without location permission, the value stored earlier is returned unchanged.
				Logger.warn(TAG, e);
			}
		}
		// Null until some provider has reported a fix.
		return lastLocation;
	}

	public static final Location getLastLocation() {
		return lastLocation;
	}
}
