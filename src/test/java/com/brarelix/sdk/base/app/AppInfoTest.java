/*
 * Tests the AppInfo getters that cache values in static fields, clearing those fields by
 * reflection before each test and again midway so later reads must go back to stored or platform
 * sources. A saved user id must survive the reset and is never overwritten. A saved phone number
 * wins over the telephony one. The channel id comes from manifest metadata, whether stored as an
 * int or a string.
 */
package com.brarelix.sdk.base.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() throws Exception {
		// These names must match AppInfo's static fields exactly, since a missing one makes
		// getDeclaredField throw and fails every test; int fields go to 0, the rest to null.
		for (String name : new String[] { "ftadUserId", "phoneNumber", "channelId", "versionCode",
				"versionName", "packageName", "screenMinSize", "smallIconSize" }) {
			Field f = AppInfo.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, f.getType() == int.class ? (Object) 0 : null);
		}
		AppInfo.resetPhoneNumberSaved();
	}

	@Test
	public void userIdIsWrittenOnce() throws Exception {
		AppInfo.saveFtadUserId(app, "u1");
		AppInfo.saveFtadUserId(app, "u2");
		assertEquals("u1", AppInfo.getFtadUserId(app));
		// Even after the caches are cleared, u3 does not replace u1, which shows the first id is
		// kept in storage and not only in memory.
		reset();
		AppInfo.saveFtadUserId(app, "u3");
		assertEquals("u1", AppInfo.getFtadUserId(app));
	}

	@Test
	public void storedPhoneNumberComesBeforeDevice() throws Exception {
		// The permission must be granted before the device's line number can be read.
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setLine1Number("555");
		assertEquals("555", AppInfo.getPhoneNumber(app));
		reset();
		AppInfo.savePhoneNumber(app, "123");
		// Saving a number clears the pending flag.
		assertFalse(AppInfo.isPhoneNumberPending());
		assertEquals("123", AppInfo.getPhoneNumber(app));
	}

	@Test
	public void channelIdFromMetaData() throws Exception {
		Bundle meta = new Bundle();
		meta.putInt("BRARELIX_CHANNEL_ID", 42);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = meta;
		assertEquals("42", AppInfo.getChannelId(app));
		// The cached channel id must be cleared, or the new string value in the same bundle would
		// never be read.
		reset();
		meta.putString("BRARELIX_CHANNEL_ID", "market1");
		assertEquals("market1", AppInfo.getChannelId(app));
	}

	@Test
	public void versionsAndScreenSizes() {
		assertEquals("1", AppInfo.getVersionCode(app));
		assertEquals("1.0", AppInfo.getVersionName(app));
		// Expected screen minimum size and small icon size for the runner's screen.
		assertEquals(320, AppInfo.getScreenMinSize(app));
		assertEquals(48, AppInfo.getSmallIconSize(app));
	}
}
