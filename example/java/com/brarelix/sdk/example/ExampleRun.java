/*
 * Drives the demo end to end in one JUnit test. It marks Robolectric's network as connected Wi-Fi,
 * builds ExampleActivity, and alternates real sleeps with main-looper idling, so the SDK's threads
 * and the main thread both make progress. After the first wait it draws the screen into a PNG. It
 * then taps three buttons found by their label and sends Back whenever a JumpView has focus,
 * closes the wall and counts posted notifications. Last, it destroys and rebuilds the activity so
 * the splash path runs again. Each step relies on the earlier one having been idled.
 */
package com.brarelix.sdk.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.brarelix.sdk.base.webview.JumpView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs ExampleActivity under Robolectric against the ad server named by example.baseUrl: the main
 * screen for example.seconds, a picture of it (example.picture), then the interstitial, the
 * notification poll and the wall tapped, and a restart that shows the splash ad stored meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		// The empty default makes the following assertion fail with its hint when the property is
		// missing.
		String baseUrl = System.getProperty("example.baseUrl", "");
		assertTrue("give the stand-in's address: -Dexample.baseUrl=http://127.0.0.1:PORT/", baseUrl.startsWith("http"));
		// the device's side: Robolectric's network starts disconnected
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// setup runs create, start, resume and makes the activity visible, so the manager start
		// posted in onResume is queued and runs in the first idle.
		ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
		// Waits 20 seconds when example.seconds is not set.
		idle(Integer.getInteger("example.seconds", 20));
		// A relative default name lands in the working directory.
		File picture = new File(System.getProperty("example.picture", "example-screen.png"));
		save(app.get(), picture);
		ExampleActivity.log("picture saved: " + picture.getAbsolutePath());

		// The wall is tapped last, so it is still open when its own back button is tapped after
		// the loop.
		for (String offer : new String[] { "Interstitial", "Notify poll", "Wall" }) {
			tap(app.get(), offer);
			idle(3);
			// Only a focused JumpView gets the down and up Back key pair; any other page gets no
			// key.
			if (app.get().getCurrentFocus() instanceof JumpView) {
				app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		}
		tap(app.get(), "返回"); // the wall's own back button
		NotificationManager nm = app.get().getSystemService(NotificationManager.class);
		// The shadow keeps every notification posted during the run, so this counts them all, not
		// only the latest.
		ExampleActivity.log("notifications posted: " + shadowOf(nm).getAllNotifications().size());

		ExampleActivity.log("restart (the splash ad stored by the ad request shows now)");
		// The full teardown calls onPause and onDestroy, so the first manager is stopped and
		// closed before the second activity builds its own.
		app.pause().stop().destroy();
		app = Robolectric.buildActivity(ExampleActivity.class).setup();
		idle(7);
		app.pause().stop().destroy();
	}

	/** Lets the SDK's threads work for the given time, running the main looper as a device would. */
	private static void idle(int seconds) throws InterruptedException {
		// Wall-clock loop. Each 50 ms sleep gives background threads real time, and idleFor
		// advances the paused main looper by the same 50 ms so posted and delayed messages run; 3
		// seconds means about 60 rounds.
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static void tap(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Only the first match is clicked; when nothing matches the miss is logged and nothing is
		// clicked.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		ExampleActivity.log("tap " + text + (found.isEmpty() ? ": not on the screen" : ""));
		if (!found.isEmpty()) {
			found.get(0).performClick();
			// Runs whatever the click posted to the main looper before the caller's own idle.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; with the class's NATIVE graphics mode, draw
		// produces real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// getAbsoluteFile gives even a bare name such as example-screen.png a parent, and creating
		// that parent first lets a path inside a new folder open.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value of 100 does not matter for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
