/*
 * Checks that PrefsStore writes and reads int, long and string values, and that it refuses an
 * empty or null string and a null context by returning false and keeping the old value.
 */
package com.brarelix.sdk.base.prefs;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

	@Test
	public void writesAndReadsIntLongString() {
		Context c = RuntimeEnvironment.getApplication();
		assertTrue(PrefsStore.putInt(c, "i", 7));
		// 1L << 40 is beyond int range, so this shows the long is stored without truncation.
		assertTrue(PrefsStore.putLong(c, "l", 1L << 40));
		assertTrue(PrefsStore.putString(c, "s", "v"));
		assertEquals(7, PrefsStore.getInt(c, "i"));
		assertEquals(1L << 40, PrefsStore.getLong(c, "l"));
		assertEquals("v", PrefsStore.getString(c, "s"));
	}

	@Test
	public void emptyStringIsNeverWritten() {
		Context c = RuntimeEnvironment.getApplication();
		PrefsStore.putString(c, "s", "v");
		assertFalse(PrefsStore.putString(c, "s", ""));
		assertFalse(PrefsStore.putString(c, "s", null));
		assertEquals("v", PrefsStore.getString(c, "s"));
		assertFalse(PrefsStore.putInt(null, "i", 1));
	}
}
