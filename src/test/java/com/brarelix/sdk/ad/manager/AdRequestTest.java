/*
 * Tests FtadManager and AdRequestThread against a local HttpServer. It answers /ad with the JSON
 * in answer, /img paths with an 8x4 PNG and /bad with a 500, and gives every other path an empty
 * 200. Each request's path and body go into hits, so the tests check the adtype list and publisher
 * id sent, the tasks run, and where ads end up: needers, FullScreenAdStore, BitmapCache and
 * InterstitialAdView's pending list. setUp resets the base URL, AdConfig.type4Done, pendingAds and
 * the network state before each test.
 */
package com.brarelix.sdk.ad.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.ad.view.FtadNeeder;
import com.brarelix.sdk.ad.view.InterstitialAdView;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.bitmap.BitmapCache;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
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
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

	private HttpServer server;
	private String base;
	private volatile String answer;
	private final LinkedBlockingQueue<String> hits = new LinkedBlockingQueue<>();

	/**
	 * A stub needer that records the ads and failure states it receives; can drives canReceiveAd,
	 * and types is what it asks for.
	 */
	static class Needer implements FtadNeeder {
		String[] types;
		boolean can = true;
		FtadManager manager;
		List<Object> got = new ArrayList<>();
		List<FtadReceiveState> failed = new ArrayList<>();
		Needer(String... types) { this.types = types; }
		public boolean canReceiveAd() { return can; }
		public String[] getCanReceiveAdType() { return types; }
		public void receiveAdContent(Object ad) { got.add(ad); }
		public void receiveAdContentFailed(FtadReceiveState s) { failed.add(s); }
		public FtadManager getAdManager() { return manager; }
		public void setAdManager(FtadManager m) { manager = m; }
	}

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			hits.add(path + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			// answer is read when each request arrives on the server thread, which is why the
			// field is volatile.
			byte[] out = path.startsWith("/img") ? png.toByteArray() : path.equals("/ad") ? answer.getBytes("UTF-8") : new byte[0];
			// Only the 500 for /bad differs; a length of -1 means the response has no body.
			ex.sendResponseHeaders(path.equals("/bad") ? 500 : 200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The SDK appends ad to this base, so ad requests reach /ad.
		AppInfo.setBaseUrl(base + "/");
		AdConfig.type4Done = false;
		// pendingAds is a private static field, so it is cleared by reflection before and after
		// every test.
		setPending(null);
		network(DetailedState.CONNECTED);
	}

	@After
	public void tearDown() throws Exception {
		server.stop(0);
		setPending(null);
	}

	private static void setPending(ArrayList list) throws Exception {
		Field f = InterstitialAdView.class.getDeclaredField("pendingAds");
		f.setAccessible(true);
		f.set(null, list);
	}

	private static void network(DetailedState state) {
		// The connected flag follows the state, so DISCONNECTED reports the network as
		// unavailable.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, state == DetailedState.CONNECTED));
	}

	/**
	 * Drains hits until one has the given path and returns its body, skipping other paths; it
	 * returns null once the queue stays empty for wait seconds, so 0 looks only at requests
	 * already recorded.
	 */
	private String hit(String path, long wait) throws Exception {
		for (String h; (h = hits.poll(wait, TimeUnit.SECONDS)) != null;) {
			if (h.startsWith(path + " ")) return h.substring(path.length() + 1);
		}
		return null;
	}

	private String ad(String title, String type, String more) {
		// Every ad's image points at /img/<title>, which gets the PNG, and its click URL is /show.
		return "{adtitle:" + title + ",adviewtype:'" + type + "',adviewurl1:'" + base + "/img/" + title + "',adclickurl1:'" + base + "/show'" + more + "}";
	}

	private FtadManager manager(String publisher, FtadNeeder... needers) {
		FtadManager m = new FtadManager(RuntimeEnvironment.getApplication());
		m.setPublisherId(publisher);
		for (FtadNeeder n : needers) m.addFtadNeeder(n);
		return m;
	}

	@Test
	public void cycleDeliversStoresAndRunsTasks() throws Exception {
		answer = "{ftad:{tasks:{task:[{tasktype:'1',taskurl:'" + base + "/task'}]},adcontents:{adcontent:[" + ad("banner", "3", "")
				+ "," + ad("splash", "4", ",adviewparam1:'2099-01-01',adviewparam2:'6'") + "," + ad("inter", "5", ",adviewurl3:'" + base + "/page'") + "]}}}";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FtadBannerView banner = new FtadBannerView(activity);
		activity.setContentView(banner);
		shadowOf(Looper.getMainLooper()).idle();
		FtadManager m = manager("pub1", banner);
		// With interval 0, start runs the request once; the last test relies on this.
		m.setDownloadInterval(0);
		m.start();

		JSONObject body = new JSONObject(hit("/ad", 10));
		assertEquals("pub1", body.getString("publisherid"));
		// The banner alone leads to 2,3,4,5. 4 and 5 are present because type4Done is false and no
		// interstitial is pending, as the second test shows.
		assertEquals("2,3,4,5", body.getString("adtype"));
		assertEquals("pub1", new JSONObject(hit("/task", 10)).getString("publisherid"));
		m.stop();

		shadowOf(Looper.getMainLooper()).idle();
		// The type 3 ad reached the banner with the 8-pixel-wide PNG.
		assertEquals(8, ((BitmapDrawable) ((android.widget.ImageView) banner.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		// The type 4 ad went into FullScreenAdStore with its image cached and set type4Done; the
		// type 5 ad is held as pending, so canPreload is false.
		assertEquals(1, FullScreenAdStore.getAdStartCount(activity));
		assertEquals(base + "/img/splash", FullScreenAdStore.pickFullScreenAd(activity).url);
		assertNotNull(BitmapCache.get(base + "/img/splash"));
		assertTrue(AdConfig.type4Done);
		assertFalse(InterstitialAdView.canPreload());
	}

	@Test
	public void typeListFollowsNeedersAndUnsentTasksStay() throws Exception {
		answer = "{ftad:{tasks:{task:[{tasktype:'1',taskurl:'" + base + "/bad'}]},adcontents:{adcontent:[" + ad("a", "8.2", ",adviewparam1:x") + "]}}}";
		// The types include subtypes, a duplicate, null and an unknown x. The request holds only
		// the main types 6 to 9 in order plus 4 and 5, and leaves out 2 because that needer cannot
		// receive.
		Needer wants = new Needer("6.2", "8.3", "9", "7", "x", null, "8.2", "8.2");
		Needer off = new Needer("2");
		off.can = false;
		FtadManager m = manager("pub1", wants, off);
		new AdRequestThread(m).run();
		assertEquals("4,5,6,7,8,9", new JSONObject(hit("/ad", 0)).getString("adtype"));
		assertEquals(2, wants.got.size());

		// With type4Done set and an interstitial pending, 4 and 5 drop out of the list.
		AdConfig.type4Done = true;
		InterstitialAdView.addPendingAd(AdContent.fromJson(new JSONObject(ad("p", "5", ""))));
		new AdRequestThread(m).run();
		assertEquals("6,7,8,9", new JSONObject(hit("/ad", 0)).getString("adtype"));

		// Once no needer can receive, no /ad request is made, but the /bad task that failed with
		// 500 earlier is sent again.
		wants.can = false;
		hits.clear();
		new AdRequestThread(m).run();
		assertTrue(hits.toString().contains("/bad "));
		assertFalse(hits.toString().contains("/ad "));

		// the plain main type 6 is asked for too
		new AdRequestThread(manager("pub1", new Needer("6"))).run();
		assertEquals("6", new JSONObject(hit("/ad", 0)).getString("adtype"));
	}

	@Test
	public void failureStatesReachNeeders() throws Exception {
		// One needer collects the failures in order: empty publisher id, no network, no ads in the
		// answer, then an answer that is not JSON.
		Needer n = new Needer("2");
		new AdRequestThread(manager("", n)).run();
		network(DetailedState.DISCONNECTED);
		new AdRequestThread(manager("pub1", n)).run();
		network(DetailedState.CONNECTED);
		answer = "{ftad:{adcontents:{adcontent:[]}}}";
		new AdRequestThread(manager("pub1", n)).run();
		answer = "not json";
		new AdRequestThread(manager("pub1", n)).run();
		assertEquals(List.of(FtadReceiveState.not_set_publisherid, FtadReceiveState.net_not_aviliable,
				FtadReceiveState.no_ad_fill, FtadReceiveState.ad_content_error), n.failed);
	}

	@Test
	public void oneShotStartCancelsTheRepeatingTimer() throws Exception {
		FtadManager m = manager("");
		// Here the first start leaves a repeating Timer in the field; the second, with interval 0
		// and lastRunTime 15 s older, must cancel it, and schedule on a cancelled Timer throws
		// IllegalStateException.
		m.lastRunTime = System.currentTimeMillis();
		m.start();
		Field timer = FtadManager.class.getDeclaredField("timer");
		timer.setAccessible(true);
		Timer repeating = (Timer) timer.get(m);
		m.setDownloadInterval(0);
		m.lastRunTime -= 15000;
		m.start();
		assertThrows(IllegalStateException.class, () -> repeating.schedule(new AdRequestTask(m), 0));
		m.stop();
	}
}
