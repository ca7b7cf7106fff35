/*
 * Robolectric tests drive the door and window curtain ad views with synthetic swipes. They check
 * that each view grows to full screen, loads its page and swaps its handle bitmap when it opens,
 * then shrinks back and restores the bitmap when it closes. The static helpers until and swipe are
 * also used by other test classes. until polls a condition while draining the main looper so that
 * posted animation steps run, and slide joins a swipe to that polling to record every intermediate
 * layout size. Each case builds its own activity and frame, so views from one case never reach the
 * next.
 */
package com.brarelix.sdk.ad.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.device.FtDevice;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurtainViewsTest {

	/**
	 * Loopback URL passed as adviewurl3; the tests only compare it with the web view's last loaded
	 * URL.
	 */
	private static final String PAGE = "http://127.0.0.1/page";

	/**
	 * Polls done every 15 ms for up to 10 s, idling the main looper after each sleep; once the
	 * deadline passes with done still false, the assert fails the test with "timed out".
	 */
	static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(15);
			// Without this idle, work posted to the paused main looper would never run and the
			// loop would spin until the timeout.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Sends DOWN at from, then MOVE and UP at to, along one axis, with the other coordinate fixed
	 * at 10. Example: swipe(v, 400, 100, true) touches (10,400), then moves and lifts at (10,100),
	 * which is an upward swipe.
	 */
	static void swipe(View v, float from, float to, boolean vertical) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			float p = action == MotionEvent.ACTION_DOWN ? from : to;
			v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, vertical ? 10 : p, vertical ? p : 10, 0));
		}
	}

	/**
	 * Casts to BitmapDrawable, so any other drawable in the image view makes this throw.
	 */
	static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/**
	 * A fresh, set-up activity per call gives each case its own attached frame.
	 */
	private static FrameLayout frame() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		activity.setContentView(frame);
		return frame;
	}

	/** Slides till the web view shows (open) or hides; returns the sizes seen on the way. */
	private static Set<Integer> slide(View v, View touched, View web, float from, float to, boolean vertical) throws Exception {
		// A set counts repeated sizes once, so a caller checking size > 2 proves the change ran in
		// steps rather than jumping straight to the end.
		Set<Integer> sizes = new HashSet<>();
		// The target is the opposite of the web view's current visibility, so the same helper
		// serves both opening and closing.
		int target = web.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		swipe(touched, from, to, vertical);
		until(() -> {
			// Records the size along the swipe axis before checking the end condition, so the
			// final size is also included.
			sizes.add(vertical ? v.getLayoutParams().height : v.getLayoutParams().width);
			return web.getVisibility() == target;
		});
		return sizes;
	}

	@Test
	public void doorCurtainOpensTowardTheScreenAndClosesBack() throws Exception {
		// bottom curtain opens with an upward swipe, top curtain with a downward one
		int[][] cases = { { FtadDoorCurtainView.Position_bottom, 400, 100 }, { FtadDoorCurtainView.Position_top, 100, 400 } };
		// Each case holds position, swipe start and swipe end; the first is an upward swipe from
		// 400 to 100 for the bottom curtain.
		for (int[] c : cases) {
			FrameLayout frame = frame();
			FtadDoorCurtainView door = new FtadDoorCurtainView(frame.getContext());
			door.addToFrame(frame, c[0]);
			// Type 6.3 with the page in adviewurl3; the 32x8 bitmap set next is what the closed
			// handle must show.
			AdContent ad = AdContent.fromJson(new JSONObject().put("adviewtype", "6.3").put("adviewurl3", PAGE));
			ad.setViewBitmap(Bitmap.createBitmap(32, 8, Bitmap.Config.ARGB_8888));
			door.receiveAdContent(ad);
			// Lets the view's posted work run before visibility is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, door.getVisibility());
			// Closed height is the small icon size plus the curtain bitmap's height.
			int closed = AppInfo.getSmallIconSize(frame.getContext()) + door.curtainBitmap.getHeight();
			assertEquals(closed, door.getLayoutParams().height);
			// Swipes go to the image view's parent, the handle area, not to the image view itself.
			View handle = (View) door.imageView.getParent();

			// a swipe the wrong way does nothing
			swipe(handle, c[2], c[1], true);
			// The short wait and idle give any wrongly started animation time to change the height
			// before the check.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(closed, door.getLayoutParams().height);

			// After opening, the height must equal the screen height, the page must be loaded and
			// the handle must show otherBitmap.
			Set<Integer> steps = slide(door, handle, door.webView, c[1], c[2], true);
			assertTrue(steps.size() > 2);
			assertEquals(FtDevice.getScreenHeight(frame.getContext()), door.getLayoutParams().height);
			assertEquals(PAGE, shadowOf(door.webView).getLastLoadedUrl());
			assertSame(door.otherBitmap, shown(door.imageView));

			// The reverse swipe closes the curtain, restoring the closed height and the curtain
			// bitmap.
			slide(door, handle, door.webView, c[2], c[1], true);
			assertEquals(closed, door.getLayoutParams().height);
			assertSame(door.curtainBitmap, shown(door.imageView));
		}
	}

	@Test
	public void windowCurtainOpensTowardTheScreenAndClosesBack() throws Exception {
		FrameLayout frame = frame();
		FtadWindowCurtainView window = new FtadWindowCurtainView(frame.getContext());
		window.addToFrame(frame);
		// No bitmap is set on this ad, yet curtainBitmap is still expected to exist, since its
		// width defines the closed width.
		window.receiveAdContent(AdContent.fromJson(new JSONObject().put("adviewtype", "7").put("adviewurl3", PAGE)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, window.getVisibility());
		int closed = window.curtainBitmap.getWidth();
		assertEquals(closed, window.getLayoutParams().width);

		// on the right it opens leftward; on the left, rightward
		float[][] cases = { { 300, 20 }, { 20, 300 } };
		for (int i = 0; i < 2; i++) {
			// Position is set directly on the field, and the second run starts from the closed
			// state the first run left behind.
			window.position = i == 0 ? FtadWindowCurtainView.Position_right : FtadWindowCurtainView.Position_left;
			// Horizontal swipes on the image view itself; the first run goes from x 300 to 20,
			// leftward, for the right-side curtain.
			Set<Integer> steps = slide(window, window.imageView, window.webView, cases[i][0], cases[i][1], false);
			assertTrue(steps.size() > 2);
			assertEquals(FtDevice.getScreenWidth(frame.getContext()), window.getLayoutParams().width);
			assertEquals(PAGE, shadowOf(window.webView).getLastLoadedUrl());
			// While open, the window handle shows closeBitmap.
			assertSame(window.closeBitmap, shown(window.imageView));

			slide(window, window.imageView, window.webView, cases[i][1], cases[i][0], false);
			assertEquals(closed, window.getLayoutParams().width);
			assertSame(window.curtainBitmap, shown(window.imageView));
		}
	}
}
