/*
 * Tests splash and interstitial full-screen ads against a local HTTP server that records each
 * request path, so click reporting can be checked through the hits queue. Each test installs
 * content first: splash ads through the stored ad list and the bitmap cache, interstitials through
 * the pending queue. It then calls the static show method, finds the view among the activity's
 * content children, and checks listener callbacks, browser intents and removal. The listener proxy
 * appends callback names to a copy-on-write list, which tolerates appends from other threads.
 */
package com.brarelix.sdk.ad.view;

import static com.brarelix.sdk.ad.view.CurtainViewsTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.manager.FullScreenAdStore;
import com.brarelix.sdk.base.bitmap.BitmapCache;
import com.brarelix.sdk.base.device.FtDevice;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest {

	private HttpServer server;
	private String base;
	/**
	 * Filled on the server's threads and read with a timed poll, so the test waits for the report
	 * instead of racing it.
	 */
	private final BlockingQueue<String> hits = new LinkedBlockingQueue<>();
	private final List<String> told = new CopyOnWriteArrayList<>();
	private final FtadStatusListener listener = (FtadStatusListener) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { FtadStatusListener.class }, (p, m, a) -> told.add(m.getName()));
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, and base is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			hits.add(ex.getRequestURI().getPath());
			// Status 200 with length -1 sends no body; only the path matters here.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Idles the main looper first so views added by posted tasks are present, then searches only
	 * the direct children of the content frame; returns null when none matches.
	 */
	private <T extends View> T shownView(Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (type.isInstance(content.getChildAt(i))) {
				return type.cast(content.getChildAt(i));
			}
		}
		return null;
	}

	/**
	 * Down and up at (5,5) with no move in between, so the ad views see a tap.
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * Reads the next activity start recorded on the activity; if there is none, the null intent
	 * throws NullPointerException instead of failing an assert.
	 */
	private void assertBrowserOpened(String url) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static Bitmap bitmap() {
		return Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void splashShowsStoredAdReportsAndClosesAfterItsTime() throws Exception {
		String img = base + "/splash.png", click = base + "/splash";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
		// The splash image is decoded from these cached PNG bytes under img, so no image is
		// downloaded.
		BitmapCache.put(img, png.toByteArray());
		// adviewparam1 is a date far in the future and adviewparam2 is 3, the show time the later
		// wait refers to.
		FullScreenAdStore.addFullScreenAdInfo(activity, AdContent.fromJson(new JSONObject().put("adtitle", "s").put("adviewtype", "4")
				.put("adviewurl1", img).put("adclickurl1", click).put("adviewparam1", "2999-12-31").put("adviewparam2", "3")));

		long start = System.currentTimeMillis();
		assertTrue(SplashAdView.show("place", activity, "id", listener));
		SplashAdView splash = shownView(SplashAdView.class);
		assertNotNull(splash);
		assertEquals(2, splash.getChildCount()); // the image and the close button
		// Showing the splash reports its click URL path to the server.
		assertEquals("/splash", hits.poll(5, TimeUnit.SECONDS));
		assertTrue(told.containsAll(List.of("onShowAdSuccess", "onAdFullScreenShow")));
		// Showing stamps the stored ad's lastTime.
		assertTrue(FullScreenAdStore.pickFullScreenAd(activity).lastTime > 0);

		// a show time under 5 s counts as 5 s
		until(() -> splash.getParent() == null);
		assertTrue(System.currentTimeMillis() - start >= 5000);
		assertTrue(told.contains("onAdFullScreenClose"));

		// a tap opens the click url and closes at once
		assertTrue(SplashAdView.show("place", activity, "id", listener));
		SplashAdView again = shownView(SplashAdView.class);
		// The first child is the image; tapping it opens the click URL.
		tap(again.getChildAt(0));
		assertBrowserOpened(click);
		assertNull(shownView(SplashAdView.class));

		// an image of the screen's own size is shown as it is, not recycled
		png.reset();
		// Replaces the cached bytes under the same key with a PNG the exact size of the screen.
		Bitmap.createBitmap(FtDevice.getScreenWidth(activity), FtDevice.getScreenHeight(activity), Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, png);
		BitmapCache.put(img, png.toByteArray());
		assertTrue(SplashAdView.show("place", activity, "id", listener));
		ImageView shown = (ImageView) shownView(SplashAdView.class).getChildAt(0);
		assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void interstitialShowsQueuedImageOrPage() throws Exception {
		// type 4: image
		AdContent image = AdContent.fromJson(new JSONObject().put("adviewtype", "4").put("adviewparam1", "a").put("adviewparam2", "b")
				.put("adclickurl1", base + "/four"));
		image.setViewBitmap(bitmap());
		// canPreload is false while an ad is pending and true again once show has taken it.
		InterstitialAdView.addPendingAd(image);
		assertFalse(InterstitialAdView.canPreload());
		assertTrue(InterstitialAdView.show("place", activity, "id", listener));
		assertTrue(InterstitialAdView.canPreload());
		InterstitialAdView view = shownView(InterstitialAdView.class);
		// Showing an interstitial reports its adclickurl1 path.
		assertEquals("/four", hits.poll(5, TimeUnit.SECONDS));
		assertTrue(told.containsAll(List.of("onShowAdSuccess", "onAdFullScreenShow")));
		tap(view.getChildAt(0));
		assertBrowserOpened(base + "/four");
		assertNull(shownView(InterstitialAdView.class));

		// type 5: page; a link in it goes to the browser, the close button closes it
		InterstitialAdView.addPendingAd(AdContent.fromJson(new JSONObject().put("adviewtype", "5").put("adviewurl3", base + "/page")
				.put("adclickurl1", base + "/five")));
		assertTrue(InterstitialAdView.show("place", activity, "id", listener));
		view = shownView(InterstitialAdView.class);
		assertEquals("/five", hits.poll(5, TimeUnit.SECONDS));
		WebView web = (WebView) view.getChildAt(0);
		assertEquals(base + "/page", shadowOf(web).getLastLoadedUrl());
		// The web view client returns true for a link and sends it to the browser instead of
		// loading it in place.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/link"));
		assertBrowserOpened(base + "/link");
		// The second child is the close button.
		view.getChildAt(1).performClick();
		assertNull(shownView(InterstitialAdView.class));
		// With the queue empty, show returns false.
		assertFalse(InterstitialAdView.show("place", activity, "id", listener));

		// a viewable ad of a type that it cannot show fails and shows nothing
		AdContent other = AdContent.fromJson(new JSONObject().put("adviewtype", "3"));
		other.setViewBitmap(bitmap());
		InterstitialAdView.addPendingAd(other);
		assertFalse(InterstitialAdView.show("place", activity, "id", listener));
		assertTrue(told.contains("onShowAdFailed"));
		assertNull(shownView(InterstitialAdView.class));
	}
}
