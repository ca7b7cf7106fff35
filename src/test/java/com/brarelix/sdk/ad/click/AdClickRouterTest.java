/*
 * Drives a real FtadBannerView inside a Robolectric activity. Each test shows a text ad with a
 * given click type, taps it, then checks where the click went: an intent for FtActivity that names
 * a screen, an ACTION_VIEW intent, or a JumpView laid over the host when FtActivity is not
 * registered. A local HttpServer records the path and body of every request in hits, so reports of
 * url1 are checked, including the publisher id pub set on the manager. The main looper is idled by
 * hand after each step.
 */
package com.brarelix.sdk.ad.click;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.webview.ClickListener;
import com.brarelix.sdk.base.webview.JumpView;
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
public class AdClickRouterTest {

	private static final String SHOP = "http://shop.test/";
	private final BlockingQueue<String> hits = new LinkedBlockingQueue<>();
	private HttpServer server;
	private String url1;
	private Activity host;
	private FtadBannerView banner;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; url1 is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			hits.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes()));
			// A length of -1 sends the 200 with no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		url1 = "http://127.0.0.1:" + server.getAddress().getPort() + "/click";
		host = Robolectric.buildActivity(Activity.class).setup().get();
		banner = new FtadBannerView(host);
		host.setContentView(banner);
		// The manager carries the publisher id that every report must contain.
		FtadManager manager = new FtadManager(host);
		manager.setPublisherId("pub");
		banner.setAdManager(manager);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void idle() {
		// Work posted to the main looper runs only when the looper is idled, so tap idles after
		// the ad is shown and again after the click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AdContent ad(String type, String url3, String slogan) throws Exception {
		AdContent ad = AdContent.fromJson(new JSONObject().put("adviewtype", "2").put("adviewparam1", "ad")
				.put("adclicktype", type).put("adclickurl1", url1).put("adclickurl3", url3).put("adclickslogan", slogan));
		ad.setIconBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		return ad;
	}

	/** Shows a text ad with these click fields in the banner and taps the banner. */
	private void tap(String type, String url3) throws Exception {
		banner.receiveAdContent(ad(type, url3, "Buy now"));
		idle();
		banner.performClick();
		idle();
	}

	private void noFtActivity() {
		// Removing FtActivity from the package manager makes the router add its screen on top of
		// the host activity instead, which isFtActivityReg confirms.
		shadowOf(host.getPackageManager()).removeActivity(new ComponentName(host, FtActivity.class));
		assertFalse(FtActivity.isFtActivityReg(host));
	}

	private static Intent next() {
		// Takes the next started intent off the application's queue, or null when nothing was
		// started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertView(Intent intent, String url) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	/** The FtActivity that the next started intent asks for, built with the named screen. */
	private static FtActivity open(Class screen) {
		Intent intent = next();
		assertEquals(FtActivity.class.getName(), intent.getComponent().getClassName());
		// The ftactivity_class extra names the screen that FtActivity is to build.
		assertEquals(screen.getName(), intent.getStringExtra("ftactivity_class"));
		// the image stays out of the intent: a screen-sized one would pass the binder's limit
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		assertTrue(parcel.dataSize() < 100000);
		// Building FtActivity from that same intent makes it create the named screen, which top
		// then finds.
		FtActivity activity = Robolectric.buildActivity(FtActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** The JumpView on top of the activity's content, or null. */
	private static JumpView top(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The screen is taken to be the last child added to the content view.
		View last = content.getChildAt(content.getChildCount() - 1);
		return last instanceof JumpView ? (JumpView) last : null;
	}

	/**
	 * Depth-first search that returns the first match in child order. Button extends TextView, so
	 * a search for TextView can return a Button.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String loaded(View screen) {
		return shadowOf(find(screen, WebView.class)).getLastLoadedUrl();
	}

	private String hit() throws InterruptedException {
		// Reports arrive on the server's thread, so this waits up to 10 s and fails if none came.
		String hit = hits.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing reported", hit);
		assertTrue(hit, hit.startsWith("/click "));
		return hit;
	}

	@Test
	public void type1BrowsesClickUrl1InFtActivityOrOverTheAdActivity() throws Exception {
		tap("1", null);
		FtActivity activity = open(ClickWebActivity.class);
		JumpView screen = top(activity);
		assertTrue(screen instanceof WebClickHandler);
		assertEquals(url1, loaded(screen));
		// the browser's close button (last in its toolbar) closes the screen and the activity
		ViewGroup toolbar = (ViewGroup) ((ViewGroup) find(screen, WebView.class).getParent()).getChildAt(1);
		toolbar.getChildAt(4).performClick();
		idle();
		assertNull(top(activity));
		assertTrue(activity.isFinishing());

		// The second half shows the same ad without FtActivity: no intent is started and the web
		// screen sits over the host.
		noFtActivity();
		tap("1", null);
		assertNull(next());
		assertTrue(top(host) instanceof WebClickHandler);
		assertEquals(url1, loaded(top(host)));
	}

	@Test
	public void type2OpensClickUrl3AndReportsClickUrl1WithPublisherId() throws Exception {
		// Type 2 starts a view intent for clickUrl3 and reports url1, and shows no screen of its
		// own.
		tap("2", SHOP);
		assertView(next(), SHOP);
		assertTrue(hit().contains("\"publisherid\":\"pub\""));
		assertNull(top(host));
	}

	@Test
	public void type3ShowsScaledImageThatOpensClickUrl1() throws Exception {
		tap("3", null);
		FtActivity activity = open(ImageClickActivity.class);
		assertTrue(top(activity) instanceof ImageClickHandler);
		find(top(activity), ImageView.class).performClick();
		assertView(next(), url1);
		idle();
		assertTrue(activity.isFinishing());

		noFtActivity();
		tap("3", null);
		assertTrue(top(host) instanceof ImageClickHandler);
		// 100x50 fitted into 90% of the 320 px screen
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) find(top(host), ImageView.class).getDrawable()).getBitmap();
		assertEquals(288, shown.getWidth());
		assertEquals(144, shown.getHeight());
	}

	@Test
	public void type4And41ButtonOpensAnySchemeAndReports() throws Exception {
		for (String type : new String[] { "4", "4.1" }) {
			tap(type, "market://details?id=shop");
			JumpView screen = top(host);
			assertTrue(screen instanceof LinkClickHandler);
			TextView slogan = find(screen, TextView.class);
			// only 4.1 shows the slogan above the button
			assertEquals(type.equals("4.1"), !(slogan instanceof Button) && "Buy now".equals(slogan.getText().toString()));
			find(screen, Button.class).performClick();
			assertView(next(), "market://details?id=shop");
			assertTrue(hit().contains("\"publisherid\":\"pub\""));
			idle();
			assertNull(top(host));
		}
	}

	@Test
	public void type42ImageOpensClickUrl3AndReports() throws Exception {
		// A tel: URI works too, since clickUrl3 may use any scheme.
		tap("4.2", "tel:123");
		FtActivity activity = open(ImageUrlClickActivity.class);
		assertTrue(top(activity) instanceof ImageUrlClickHandler);
		find(top(activity), ImageView.class).performClick();
		assertView(next(), "tel:123");
		hit();
		idle();
		assertTrue(activity.isFinishing());

		noFtActivity();
		tap("4.2", "tel:123");
		assertTrue(top(host) instanceof ImageUrlClickHandler);
		find(top(host), ImageView.class).performClick();
		assertView(next(), "tel:123");
		assertTrue(hit().contains("\"publisherid\":\"pub\""));
	}

	@Test
	public void type9BrowsesClickUrl3AndReportsClickUrl1OnShow() throws Exception {
		tap("9", SHOP);
		FtActivity activity = open(DualUrlClickActivity.class);
		assertTrue(top(activity) instanceof DualUrlClickHandler);
		assertEquals(SHOP, loaded(top(activity)));
		// Type 9 reports url1 when the screen is shown, without any click on it.
		hit();

		noFtActivity();
		tap("9", SHOP);
		assertTrue(top(host) instanceof DualUrlClickHandler);
		assertEquals(SHOP, loaded(top(host)));
		assertTrue(hit().contains("\"publisherid\":\"pub\""));
	}

	@Test
	public void listenerHearsShowAndDismissAndUnclickableAdRoutesNowhere() throws Exception {
		final List<String> heard = new ArrayList<>();
		ClickListener listener = new ClickListener() {
			public void onJumpViewShow(JumpView view) {
				heard.add("show");
			}

			public void onJumpViewDismiss(JumpView view) {
				heard.add("dismiss");
			}
		};
		// route returns true for a clickable ad and tells the listener when its screen is shown
		// and dismissed.
		assertTrue(AdClickRouter.route(banner, ad("4", SHOP, null), listener));
		idle();
		assertEquals("[show]", heard.toString());
		// the close button (the link screen's only image) dismisses it
		find(top(host), ImageView.class).performClick();
		idle();
		assertEquals("[show, dismiss]", heard.toString());
		assertNull(top(host));

		// type 2 needs a valid clickUrl3; an unknown type is never clickable
		assertFalse(AdClickRouter.route(banner, ad("2", "shop", null), listener));
		tap("5", SHOP);
		idle();
		assertNull(next());
		assertNull(top(host));
		assertEquals(2, heard.size());
		assertNull(hits.poll(300, TimeUnit.MILLISECONDS));
	}
}
