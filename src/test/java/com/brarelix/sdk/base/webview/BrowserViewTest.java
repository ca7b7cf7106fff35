/*
 * Drives a BrowserView in an activity on top of Robolectric's ShadowWebView. Pages are loaded and
 * the back and forward toolbar buttons are checked as they switch between gray unclickable and
 * white clickable images while history changes. Reload, opening outside the app and closing are
 * then checked. Expected images are read from BitmapCache2 under "ftbase/" keys, so each button
 * must draw the very Bitmap instance held in that cache.
 */
package com.brarelix.sdk.base.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarelix.sdk.base.bitmap.BitmapCache2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserViewTest {

	/**
	 * Looks up the cached bitmap for the image name and asserts that the button draws that same
	 * instance and has the given clickability. The cast fails if the key is missing. get() returns
	 * null if the soft reference was cleared.
	 */
	private static void assertShows(String image, boolean clickable, ImageView button) {
		Bitmap cached = (Bitmap) ((SoftReference) BitmapCache2.bitmapCache.get("ftbase/" + image)).get();
		assertNotNull(cached);
		assertSame(image, cached, ((BitmapDrawable) button.getDrawable()).getBitmap());
		assertEquals(clickable, button.isClickable());
	}

	@Test
	public void browsesWithHistoryAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrowserView browser = new BrowserView(activity);
		activity.setContentView(browser);
		final List<String> finished = new ArrayList<String>();
		browser.setListener(new WebViewListener() {
			public void onPageStarted(WebView view, String url) {
			}

			public void onPageFinished(WebView view, String url) {
				finished.add(url);
			}

			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		final boolean[] closed = { false };
		browser.setCloseListener(new BrowserCloseListener() {
			public void onClose() {
				closed[0] = true;
			}
		});
		// The toolbar is the browser's second child. The clicks below use its children 0 to 4 as
		// back, forward, reload, open-outside and close.
		LinearLayout toolbar = (LinearLayout) browser.getChildAt(1);
		ImageView back = (ImageView) toolbar.getChildAt(0);
		ImageView forward = (ImageView) toolbar.getChildAt(1);
		ShadowWebView web = shadowOf((WebView) browser.webView);
		// Makes the shadow run the client's page callbacks on each load. This fills the finished
		// list and lets the browser refresh its buttons.
		web.performSuccessfulPageLoadClientCallbacks();

		// History is pushed by hand before each load. With one entry there is nothing to go back
		// or forward to, so both buttons stay gray.
		web.pushEntryToHistory("http://a.test/1");
		browser.loadUrl("http://a.test/1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://a.test/1", web.getLastLoadedUrl());
		assertEquals("[http://a.test/1]", finished.toString());
		assertShows("browser_leftgray.png", false, back);
		assertShows("browser_rightgray.png", false, forward);

		web.pushEntryToHistory("http://a.test/2");
		browser.loadUrl("http://a.test/2");
		shadowOf(Looper.getMainLooper()).idle();
		assertShows("browser_leftwhite.png", true, back);
		assertShows("browser_rightgray.png", false, forward);

		// The shadow only counts goBack, so onPageFinished is called by hand. Back should turn
		// gray and forward should turn white and clickable.
		back.performClick();
		assertEquals(1, web.getGoBackInvocations());
		browser.onPageFinished(browser.webView, "http://a.test/1");
		assertShows("browser_leftgray.png", false, back);
		assertShows("browser_rightwhite.png", true, forward);

		toolbar.getChildAt(2).performClick();
		assertEquals(1, web.getReloadInvocations());

		toolbar.getChildAt(3).performClick();
		// Open-outside must start an ACTION_VIEW intent for the current page, the one reached by
		// going back.
		Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://a.test/1", out.getDataString());

		toolbar.getChildAt(4).performClick();
		// Close detaches the browser from its parent and calls the close listener.
		assertNull(browser.getParent());
		assertTrue(closed[0]);
	}
}
