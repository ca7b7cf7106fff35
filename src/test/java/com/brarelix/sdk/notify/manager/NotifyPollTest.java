/*
 * Tests the notification polling path end to end against a local HttpServer.
 * NotifyManager.startNotifyRequest and NotifyRequestTask post to /notify and parse the ftad
 * response. They post notifications built from RemoteViews, keep daily send counts in PrefsStore,
 * and report failures to the listener. The server answers /notify with the answer and status
 * fields and records each request body. It serves the asset PNG for /img paths and empty bodies
 * for everything else. setUp clears the NotifyManager singleton through reflection so that each
 * test starts fresh. tearDown cancels its polling Timer so no request outlives the test.
 */
package com.brarelix.sdk.notify.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.prefs.PrefsStore;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.notify.NotifyConfig;
import com.brarelix.sdk.notify.data.AdContent;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;
import com.brarelix.sdk.notify.record.NotifyRecord;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyPollTest {

	private HttpServer server;
	private String base;
	/**
	 * The server thread reads answer and status while the test thread changes them between runs,
	 * so both are volatile.
	 */
	private volatile String answer;
	private volatile int status = 200;
	private final BlockingQueue<String> hits = new LinkedBlockingQueue<>();
	/**
	 * Failure states in the order reported. The list is written from whichever thread reports and
	 * is read by the test.
	 */
	private final List<Object> fails = new CopyOnWriteArrayList<>();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Read relative to the working directory. It is the body returned for the ad's /img URLs.
		byte[] png = Files.readAllBytes(Paths.get("src/main/assets/ftnotify/push_down.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			byte[] out = path.startsWith("/img") ? png : new byte[0];
			if (path.equals("/notify")) {
				hits.add(body);
				// Tests set answer before any request reaches /notify.
				out = answer.getBytes("UTF-8");
			}
			// status applies only to /notify, so images and other paths always answer 200. A
			// length of -1 sends no body.
			ex.sendResponseHeaders(path.equals("/notify") ? status : 200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Points the SDK at the local server. The NotifyConfig and NotifyHelper values below are
		// static, so they are set again for every test.
		AppInfo.setBaseUrl(base + "/");
		NotifyConfig.publisherId = "pub1";
		NotifyConfig.testMode = false;
		// The limit starts at 2. The first test expects a successful poll to change it to 3.
		NotifyHelper.dailyLimit = 2;
		NotifyManager.setNotifyListener(new FtNotifyListener() {
			public void onNotifyReceiveFail(FtNotifyReceiveState s) { fails.add(s); }
			public void onNotifyShowFail(FtNotifyShowState s) { fails.add(s); }
		});
		network(true);
		// Clears the private static instance so that the next getInstance builds a new manager.
		Field f = NotifyManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void tearDown() throws Exception {
		server.stop(0);
		Field timer = NotifyManager.class.getDeclaredField("timer");
		timer.setAccessible(true);
		Timer polling = (Timer) timer.get(NotifyManager.getInstance(app));
		if (polling != null) polling.cancel();
	}

	/**
	 * Sets the active network to a Wi-Fi network, connected or disconnected. The detailed state is
	 * taken by the name of the State, which both enums define.
	 */
	private void network(boolean on) {
		NetworkInfo.State st = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.valueOf(st.name()), ConnectivityManager.TYPE_WIFI, 0, true, st));
	}

	/**
	 * Builds JSON for one ad with the given view type, click type and package in adclickparam4.
	 * The title and text carry the view type so notifications can be told apart. Both image URLs
	 * hit /img and get the PNG.
	 */
	private String ad(String view, String click, String pkg) {
		return "{\"pushtime\":\"3\",\"adviewtype\":\"" + view + "\",\"adviewurl1\":\"" + base + "/img/v\",\"adviewparam1\":\"Title " + view
				+ "\",\"adviewparam2\":\"Text " + view + "\",\"adclicktype\":\"" + click + "\",\"adclickurl1\":\"" + base + "/down\",\"adclickurl2\":\""
				+ base + "/img/c\",\"adclickparam1\":\"Game\",\"adclickparam2\":\"2 MB\",\"adclickparam3\":\"About\",\"adclickparam4\":\"" + pkg + "\"}";
	}

	/**
	 * Wraps the ads in the ftad, adcontents, adcontent array that a response must have.
	 */
	private static String response(String... ads) {
		return "{\"ftad\":{\"adcontents\":{\"adcontent\":[" + String.join(",", ads) + "]}}}";
	}

	private ShadowNotificationManager notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class));
	}

	/**
	 * Inflates the notification's RemoteViews into a throwaway parent and looks up a child by its
	 * id resource name.
	 */
	private View panel(Notification n, String id) {
		View v = n.contentView.apply(app, new FrameLayout(app));
		return v.findViewById(StringUtils.getResourceId(app, "id", id));
	}

	@Test
	public void pollPostsNotificationWithItsClickIntentThenRefusesTooFast() throws Exception {
		answer = response(ad("2", "2", "com.example.game"));
		NotifyManager.startNotifyRequest(app);
		// The posted body must carry the publisher id.
		assertTrue(hits.poll(5, TimeUnit.SECONDS).contains("\"publisherid\":\"pub1\""));
		// The request runs off the test thread, so the test waits up to 100 × 50 ms = 5 s for the
		// send count to change.
		for (int i = 0; i < 100 && NotifyRecord.getTodaySendNum(app) == 0; i++) Thread.sleep(50);
		assertEquals(1, NotifyRecord.getTodaySendNum(app));
		assertEquals(3, NotifyHelper.dailyLimit);
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals("Title 2", n.tickerText.toString());
		assertEquals("Title 2", ((TextView) panel(n, "ft_panel_icon_title")).getText().toString());
		assertEquals("Text 2", ((TextView) panel(n, "ft_panel_icon_content")).getText().toString());
		assertFalse(((TextView) panel(n, "ft_panel_icon_time")).getText().toString().isEmpty());
		// View type "2" hides the picture panel and fills the icon panel with the title, text and
		// a time.
		assertEquals(View.GONE, panel(n, "ft_panel_pic").getVisibility());
		// For click type "2" the click intent targets FtActivity and carries the download URL and
		// package name.
		Intent click = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FtActivity.class.getName(), click.getComponent().getClassName());
		assertEquals(base + "/down", click.getStringExtra("downurl"));
		assertEquals("com.example.game", click.getStringExtra("downpkgname"));

		// too fast: refused, but polling goes on when the minute is up
		PrefsStore.putLong(app, "lastgettime", System.currentTimeMillis() - 59800);
		NotifyManager.startNotifyRequest(app);
		assertEquals(Arrays.asList(FtNotifyReceiveState.too_fast_request), fails);
		assertNotNull(hits.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void checksAndBadResponsesReachTheListener() throws Exception {
		// The task is run directly on the test thread, so each outcome can be checked at once.
		NotifyRequestTask task = new NotifyRequestTask(NotifyManager.getInstance(app));
		PrefsStore.putString(app, "todatsenddate", StringUtils.getTodayDate());
		// The count for today equals the daily limit of 2, so the run must make no request and
		// report no failure.
		PrefsStore.putInt(app, "todaysendnum", 2);
		task.run();
		assertTrue(fails.isEmpty() && hits.isEmpty());
		// With the count below the limit, each run below goes ahead. Network off gives
		// network_not_available and an empty publisher id gives publisherid_empty. HTTP 500 gives
		// network_error. An empty body, an ftad with no adcontents and a non-JSON body each give
		// return_empty. Only the last four of these reach the server, so the test expects 4 hits.
		PrefsStore.putInt(app, "todaysendnum", 1);
		network(false);
		task.run();
		network(true);
		NotifyConfig.publisherId = "";
		task.run();
		NotifyConfig.publisherId = "pub1";
		status = 500;
		answer = "{}";
		task.run();
		status = 200;
		for (String a : new String[] {"", "{\"ftad\":{}}", "not json"}) {
			answer = a;
			task.run();
		}
		assertEquals(Arrays.asList(FtNotifyReceiveState.network_not_available, FtNotifyReceiveState.publisherid_empty,
				FtNotifyReceiveState.network_error, FtNotifyReceiveState.return_empty, FtNotifyReceiveState.return_empty,
				FtNotifyReceiveState.return_empty), fails);
		assertEquals(4, hits.size());
		assertTrue(notifications().getAllNotifications().isEmpty());
	}

	@Test
	public void storedAdsShowInTurnSkippingInstalledAppsAndShortcutOnce() throws Exception {
		NotifyManager m = NotifyManager.getInstance(app);
		NotifyRequestTask task = new NotifyRequestTask(m);
		// Three ads: the first names this app's own package, the second has view type 3 and click
		// type 1, and the third has view type 10.
		answer = response(ad("2", "2", app.getPackageName()), ad("3", "1", ""), ad("10", "1", ""));
		task.run();
		// The first run skips the installed app's ad with app_had_install and posts the
		// view-type-3 ad. That ad shows the picture panel, hides the icon panel, and gives its
		// click intent a url extra.
		assertEquals(Arrays.asList(FtNotifyShowState.app_had_install), fails);
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals(View.GONE, panel(n, "ft_panel_icon").getVisibility());
		assertNotNull(((ImageView) panel(n, "ft_panel_pic_image")).getDrawable());
		assertEquals(base + "/down", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));

		// The second run adds no request, since hits still holds one. It uses the stored
		// view-type-10 ad, which is sent as a shortcut broadcast named by its title and brings
		// today's count to 2.
		task.run();
		assertEquals(1, hits.size());
		assertEquals(2, NotifyRecord.getTodaySendNum(app));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("Title 10", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		fails.clear();
		AdContent again = AdContent.fromJson(new JSONObject(ad("10", "1", "")));
		// Showing the same shortcut ad again returns false with shortcut_had_create, and no second
		// broadcast is sent.
		assertFalse(NotifyManager.showNotification(m, app, again, NotifyManager.listener));
		assertTrue(fails.contains(FtNotifyShowState.shortcut_had_create));
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}
}
