/*
 * Robolectric tests for the wall view, run against a loopback HTTP server that logs every request
 * and answers `/wall` with a three-ad JSON list and every other path with the default icon PNG.
 * `setUp` points the SDK at that server and fakes one of the ad packages as installed and
 * launchable. `showWall` opens the wall and polls until the list and all icons have loaded. The
 * tests then check row order and text, refresh after an install, button actions, closing, and the
 * parse rules.
 */
package com.brarelix.sdk.wall.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.tool.FtStreamHelper;
import com.brarelix.sdk.wall.data.WallAd;
import com.brarelix.sdk.wall.data.WallResponse;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallViewTest {

    /**
     * Package that `setUp` registers both as installed and as having a launcher activity, so its
     * ad counts as an installed app.
     */
    private static final String PKG = "com.example.installed";
    private HttpServer server;
    /**
     * Each entry is "METHOD URI body"; the copy-on-write list lets server handler threads add
     * entries while the test thread reads them.
     */
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private Activity activity;
    private WallView wall;

    /**
     * Builds one ad's JSON: the description is "d-" plus the title and the size is always 12M. The
     * icon URL keeps an `ICON/` placeholder that `setUp` swaps for the server base, and the number
     * gives each ad a distinct icon URL.
     */
    private static String ad(String type, String title, String url, String pkg, int icon) {
        return "{\"adclicktype\":\"" + type + "\",\"adviewparam1\":\"" + title + "\",\"adviewparam2\":\"d-"
                + title + "\",\"adclickurl1\":\"" + url + "\",\"adclickparam2\":\"12M\",\"adclickparam4\":\""
                + pkg + "\",\"adviewurl1\":\"ICON/icon?" + icon + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bundled default icon is served as every icon, so each icon download decodes to a
        // real bitmap.
        byte[] png = FtStreamHelper.getContentsFromInputStream(activity.getAssets().open("ftwall/wall_default_icon.png"));
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Ads are listed as Installed, Fresh, Link: two of click type "2" with an apk URL and
        // package, and one of type "1" with an empty package.
        String body = "{\"ftad\":{\"adcontents\":{\"adcontent\":[" + ad("2", "Installed", "http://d.test/i.apk", PKG, 1)
                + "," + ad("2", "Fresh", "http://d.test/f.apk", "com.example.fresh", 2) + ","
                + ad("1", "Link", "http://l.test/page", "", 3) + "]}}}";
        // Replacing the placeholder makes all three icon requests come back to this server, so
        // they show up in `hits`.
        byte[] json = body.replace("ICON/", base).getBytes("UTF-8");
        server.createContext("/", ex -> {
            hits.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                    + new String(FtStreamHelper.getContentsFromInputStream(ex.getRequestBody()), "UTF-8"));
            // Only `/wall` gets the ad list; every other path, which means every icon URL, gets
            // the PNG.
            byte[] out = ex.getRequestURI().getPath().equals("/wall") ? json : png;
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        AppInfo.setBaseUrl(base);

        // The launch intent is matched by action, category and package, which lets the installed
        // app's button resolve to `PKG` `.Main`.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = PKG;
        ri.activityInfo.name = PKG + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, ri);
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        shadowOf(activity.getPackageManager()).installPackage(pi);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // Shows the wall and waits until the list is filled and every icon has arrived.
    private ListView showWall() throws Exception {
        wall = new WallView(activity);
        wall.setActivity(activity);
        wall.show();
        // Polls for up to 10 seconds. Each pass sleeps so server threads can answer, then idles
        // the main looper to run the callbacks they posted.
        long end = System.currentTimeMillis() + 10000;
        boolean done = false;
        while (!done && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Four hits means the wall POST plus three icon GETs; after that, all three ads must
            // also hold a decoded icon.
            done = wall.wallData != null && hits.size() == 4;
            for (int i = 0; done && i < 3; i++) {
                done = wall.wallData.getAds().get(i).getIcon() != null;
            }
        }
        // Runs 100 ms of looper time so callbacks posted with a delay, after the icons arrived,
        // also run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(done);
        return (ListView) wall.findViewById(104);
    }

    private WallItemView row(ListView list, int i) {
        return (WallItemView) list.getChildAt(i);
    }

    @Test
    public void wallFillsFromServerWithInstalledAppLast() throws Exception {
        ListView list = showWall();
        // The first request must be the wall POST, whose JSON body carries the tag "ftad".
        assertTrue(hits.get(0), hits.get(0).startsWith("POST /wall {") && hits.get(0).contains("\"tag\":\"ftad\""));
        assertEquals(View.GONE, wall.progressBar.getVisibility());
        assertEquals(4, list.getChildCount()); // three rows and the footer
        // Expected rows in order, with columns title, size text and button label. The installed
        // app moves from first to last, and the link ad shows an empty size.
        String[][] want = { { "Fresh", "大小:12M", "下载" }, { "Link", "", "打开" }, { "Installed", "大小:12M", "打开" } };
        for (int i = 0; i < 3; i++) {
            WallItemView r = row(list, i);
            assertEquals(want[i][0], r.getTitleView().getText().toString());
            assertEquals("d-" + want[i][0], r.getDescView().getText().toString());
            assertEquals(want[i][1], r.getSizeView().getText().toString());
            assertEquals(want[i][2], r.getButtonView().getText().toString());
            // The ads in `wallData` are in row order, and each row shows that ad's own bitmap
            // object.
            assertSame(wall.wallData.getAds().get(i).getIcon(),
                    ((BitmapDrawable) r.getIconView().getDrawable()).getBitmap());
        }
    }

    @Test
    public void rowsFollowAnInstallMadeWhileHidden() throws Exception {
        ListView list = showWall();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.fresh";
        shadowOf(activity.getPackageManager()).installPackage(pi);
        // Hiding and re-showing the window makes the wall recheck installed packages, so Fresh now
        // counts as installed and Link moves to the top.
        wall.dispatchWindowVisibilityChanged(View.GONE);
        wall.dispatchWindowVisibilityChanged(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Link", row(list, 0).getTitleView().getText().toString());
    }

    @Test
    public void buttonLaunchesAppOrOpensBrowser() throws Exception {
        ListView list = showWall();
        // Fresh opens its apk URL with `ACTION_VIEW`, Link opens its page URL, and Installed
        // starts the launcher activity registered in `setUp`.
        row(list, 0).getButtonView().performClick();
        Intent down = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, down.getAction());
        assertEquals("http://d.test/f.apk", down.getDataString());
        row(list, 1).getButtonView().performClick();
        assertEquals("http://l.test/page", shadowOf(activity).getNextStartedActivity().getDataString());
        row(list, 2).getButtonView().performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG, app.getComponent().getPackageName());
        assertEquals(PKG + ".Main", app.getComponent().getClassName());
    }

    @Test
    public void backClosesWallAndReleasesImages() throws Exception {
        showWall();
        // `hide` alone leaves the view attached; only the click on the first child of view 100
        // detaches it.
        wall.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(wall.getParent());
        ((ViewGroup) wall.findViewById(100)).getChildAt(0).performClick();
        assertNull(wall.getParent());
        // Closing recycles both bitmaps the wall owns.
        assertTrue(wall.downBitmap.isRecycled() && wall.defaultIcon.isRecycled());
    }

    @Test
    public void parseRejectsUnusableAds() throws Exception {
        // Rejected in turn: null, no title, a URL without a scheme, and type "2" without a
        // package; a type "1" ad with a title and an http URL parses.
        assertNull(WallAd.parse(null));
        assertNull(WallAd.parse(new JSONObject("{\"adclicktype\":\"1\",\"adclickurl1\":\"http://a.test/\"}")));
        assertNull(WallAd.parse(new JSONObject("{\"adclicktype\":\"1\",\"adviewparam1\":\"T\",\"adclickurl1\":\"a.test\"}")));
        assertNull(WallAd.parse(new JSONObject("{\"adclicktype\":\"2\",\"adviewparam1\":\"T\",\"adclickurl1\":\"http://a.test/\"}")));
        assertNotNull(WallAd.parse(new JSONObject("{\"adclicktype\":\"1\",\"adviewparam1\":\"T\",\"adclickurl1\":\"http://a.test/\"}")));
        // the session id is kept only while none is set
        AppInfo.sessionId = null;
        WallResponse.parse(activity, "{\"ftad\":{\"sessionid\":\"s1\"}}");
        WallResponse.parse(activity, "{\"ftad\":{\"sessionid\":\"s2\"}}");
        assertEquals("s1", AppInfo.sessionId);
    }
}
