/*
 * Tests what happens when a notification's click intent is opened in FtActivity. The notification
 * is cancelled and the stat URL is hit. Then click type "2" shows a download popup, and click type
 * "1" opens the in-app browser. A local HttpServer on a free loopback port records the path of
 * each request in hits, so the test can wait for requests made off the main thread.
 */
package com.brarelix.sdk.notify.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.notify.data.AdContent;
import com.brarelix.sdk.notify.popup.PushNotifyView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifyClickTest {

	private HttpServer server;
	private String base;
	private final BlockingQueue<String> hits = new LinkedBlockingQueue<>();
	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		nm = app.getSystemService(NotificationManager.class);
		// Port 0 lets the system choose a free port, and base is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			hits.add(ex.getRequestURI().getPath());
			// A length of -1 sends the 200 status with no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Builds an AdContent whose download and stat URLs point at the local server and posts
	 * notification 7. It opens FtActivity with the click intent for that ad, then checks that
	 * notification 7 is gone and waits up to five seconds for the stat hit. It returns the
	 * activity so the caller can use its views.
	 */
	private Activity tap(String click, Bitmap image, Bitmap icon) throws Exception {
		AdContent ad = AdContent.fromJson(new JSONObject("{\"adviewparam1\":\"Chess\",\"adclicktype\":\"" + click
				+ "\",\"adclickurl1\":\"" + base + "/down\",\"adclickparam1\":\"Game\",\"adclickparam2\":\"2 MB\","
				+ "\"adclickparam3\":\"Play chess\",\"adclickstaturl1\":\"" + base + "/stat\"}"));
		ad.setImage(image);
		ad.setIcon(icon);
		// A notification is posted under id 7 first, so that opening the click can be seen to
		// remove it.
		nm.notify(7, new Notification());
		Intent intent = NotifyManager.createClickIntent(app, ad, 7);
		Activity a = Robolectric.buildActivity(FtActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(7));
		assertEquals("/stat", hits.poll(5, TimeUnit.SECONDS));
		return a;
	}

	/**
	 * Collects v and all of its descendants depth first, each parent before its children.
	 */
	private static List<View> views(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/**
	 * Returns the first view of the type in the decor tree, matching its text when text is given.
	 * Text matching casts to TextView, so a type that is not a TextView must be searched with a
	 * null text.
	 */
	private static <T extends View> T find(Activity a, Class<T> type, String text) {
		for (View v : views(a.getWindow().getDecorView(), new ArrayList<>()))
			if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return type.cast(v);
		return null;
	}

	@Test
	public void downloadPopupShowsTheAppAndItsButtonsWork() throws Exception {
		Bitmap icon = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
		Bitmap shot = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		Activity a = tap("2", icon, shot);
		// The title and the three click parameters must all appear as text, two of them with a
		// fixed prefix.
		for (String s : new String[] {"Chess", "类型：Game", "大小：2 MB", "Play chess"}) assertNotNull(s, find(a, TextView.class, s));
		List<Bitmap> shown = new ArrayList<>();
		for (View v : views(find(a, PushNotifyView.class, null), new ArrayList<>()))
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null)
				shown.add(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());
		// Both bitmaps given to tap must be drawn by some ImageView inside the popup.
		assertTrue(shown.contains(icon) && shown.contains(shot));

		// The install button must open ACTION_VIEW for the /down URL, remove the popup and finish
		// the activity.
		find(a, Button.class, "下载安装").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(base + "/down", browser.getDataString());
		assertNull(find(a, PushNotifyView.class, null));
		assertTrue(a.isFinishing());

		a = tap("2", icon, shot);
		// The cancel URL points at the local server so its hit can be awaited. Cancel must open
		// nothing and must finish the activity.
		find(a, PushNotifyView.class, null).setCancelUrl(base + "/cancel");
		find(a, Button.class, "取消").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/cancel", hits.poll(5, TimeUnit.SECONDS));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	@Test
	public void urlNotificationOpensTheInAppBrowser() throws Exception {
		// Click type "1" loads the /down URL in a WebView, and the activity stays open.
		Activity a = tap("1", null, null);
		assertEquals(base + "/down", shadowOf(find(a, WebView.class, null)).getLastLoadedUrl());
		assertFalse(a.isFinishing());
	}
}
