/*
 * Tests two view helpers. One reads the status bar height as the top padding of the single child
 * of a root view. The other switches FLAG_FULLSCREEN on and off for a live activity's window and
 * reports success.
 */
package com.brarelix.sdk.base.viewtool;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FtActivityViewToolsTest {

	@Test
	public void readsStatusBarPadding() {
		Context c = RuntimeEnvironment.getApplication();
		FrameLayout root = new FrameLayout(c);
		LinearLayout content = new LinearLayout(c);
		content.setPadding(0, 25, 0, 0);
		root.addView(content);
		// The height comes from the lone child's top padding, here 25. A FrameLayout child with
		// padding 9 gives 9 the same way.
		assertEquals(25, FtActivityViewTools.getActivityStatusBarHeight(root));
		FrameLayout frame = new FrameLayout(c);
		frame.setPadding(0, 9, 0, 0);
		root.removeAllViews();
		root.addView(frame);
		assertEquals(9, FtActivityViewTools.getActivityStatusBarHeight(root));
		root.addView(new LinearLayout(c));
		// Once a second child is added the result is -1, and a null root also gives -1.
		assertEquals(-1, FtActivityViewTools.getActivityStatusBarHeight(root));
		assertEquals(-1, FtActivityViewTools.getActivityStatusBarHeight(null));
	}

	@Test
	public void switchesFullScreenInAndOut() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		assertTrue(FtActivityViewTools.setActivityFullScreen(a, true));
		assertTrue((a.getWindow().getAttributes().flags & flag) != 0);
		// Asking for full screen a second time still returns true. Turning it off must clear the
		// flag, and a null activity returns false.
		assertTrue(FtActivityViewTools.setActivityFullScreen(a, true));
		assertTrue(FtActivityViewTools.setActivityFullScreen(a, false));
		assertEquals(0, a.getWindow().getAttributes().flags & flag);
		assertFalse(FtActivityViewTools.setActivityFullScreen(null, true));
	}
}
