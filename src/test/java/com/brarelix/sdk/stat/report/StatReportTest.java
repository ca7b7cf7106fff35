/*
 * Tests stat reporting against a local /stat endpoint. StatCenter.onAppStart stores a start event,
 * and a ReportThread posts a URL-encoded form of app and user fields, with the stored events as a
 * JSON array in eventcontent. A report counts as successful only on HTTP 200 with state "0". Then
 * the stored events are cleared and the start-pending flag is reset. Any other answer keeps both
 * for the next ReportTask, which posts nothing while its ReentrantLock is already held.
 */
package com.brarelix.sdk.stat.report;

import static org.junit.Assert.*;

import android.content.Context;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.stat.StatCenter;
import com.brarelix.sdk.stat.data.StatConfig;
import com.brarelix.sdk.stat.store.StatStore;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatReportTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private HttpServer server;
    private volatile int code = 200;
    /**
     * The default reply is the success form. The failure test changes it together with code.
     */
    private volatile String reply = "{\"state\":\"0\"}";
    /**
     * A one-shot hook that runs inside the handler while a report is in flight. It is cleared
     * before it runs, so it fires once.
     */
    private volatile Runnable onRequest;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stat", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            Runnable r = onRequest;
            onRequest = null;
            if (r != null) r.run();
            byte[] out = reply.getBytes("UTF-8");
            // The server thread reads code and reply while the test thread sets them, so both are
            // volatile.
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        server.start();
        AppInfo.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() { server.stop(0); }

    /**
     * Joins every live ReportThread and keeps looping until a pass finds none, failing after 10 s.
     * Looping again catches reports started while waiting, such as a follow-up report.
     */
    private static void awaitReports() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (boolean alive = true; alive; ) {
            assertTrue("reports still running", System.currentTimeMillis() < end);
            alive = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t instanceof ReportThread) { alive = true; t.join(1000); }
        }
    }

    /**
     * Waits up to 10 s for the next posted body and splits it on '&' into keys and URL-decoded
     * values. Every pair must contain '='.
     */
    private Map<String, String> nextForm() throws Exception {
        String body = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no report posted", body);
        Map<String, String> form = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return form;
    }

    /**
     * Returns the number of events in the store, calling retainEvents after the count is read.
     */
    private int storedEvents() {
        int n = StatStore.load(ctx).size();
        StatStore.retainEvents(ctx);
        return n;
    }

    @Test
    public void appStartReportsOnceAndClearsEvents() throws Exception {
        // The space and ampersand check that the user id survives URL encoding and decoding in the
        // form.
        AppInfo.saveFtadUserId(ctx, "u 1&x");
        StatCenter.onAppStart(ctx);
        awaitReports();
        Map<String, String> form = nextForm();
        assertEquals("com.brarelix.sdk", form.get("packagename"));
        assertEquals("1", form.get("versioncode"));
        assertEquals("1.0", form.get("versionname"));
        assertEquals("u 1&x", form.get("userid"));
        assertTrue(form.containsKey("channelid"));
        // A start report has event type "0" and carries exactly one event of type 0.
        assertEquals("0", form.get("eventtype"));
        JSONArray events = new JSONArray(form.get("eventcontent"));
        assertEquals(1, events.length());
        assertEquals(0, events.getJSONObject(0).getInt("type"));
        // Exactly one report is expected, and the store is left with no events and no pending
        // start.
        assertNull(bodies.poll());
        assertEquals(0, storedEvents());
        assertFalse(StatStore.isStartPending(ctx));
    }

    @Test
    public void failedReportKeepsEventsForNextReport() throws Exception {
        // Three kinds of failure: a server error, a body that cannot be parsed, and a state other
        // than "0".
        String[][] fails = {{"500", "{\"state\":\"0\"}"}, {"200", "not json"}, {"200", "{\"state\":\"1\"}"}};
        for (String[] f : fails) {
            code = Integer.parseInt(f[0]);
            reply = f[1];
            StatCenter.onAppStart(ctx);
            awaitReports();
            assertEquals(1, new JSONArray(nextForm().get("eventcontent")).length());
            assertEquals(1, storedEvents());
            assertTrue(StatStore.isStartPending(ctx));

            code = 200;
            reply = "{\"state\":\"0\"}";
            // A fresh task with its own lock resends the kept event. After success the store and
            // the pending flag are cleared.
            new ReportTask(new ReentrantLock(), ctx, new StatConfig()).run();
            awaitReports();
            assertEquals(1, new JSONArray(nextForm().get("eventcontent")).length());
            assertEquals(0, storedEvents());
            assertFalse(StatStore.isStartPending(ctx));
        }
    }

    @Test
    public void eventAddedDuringReportIsSentByOneMoreReport() throws Exception {
        // While the first report is being served, the hook stores a second start event. The
        // expected result is two reports with one event each and nothing after them.
        onRequest = () -> StatCenter.onAppStart(ctx);
        StatCenter.onAppStart(ctx);
        assertEquals(1, new JSONArray(nextForm().get("eventcontent")).length());
        assertEquals(1, new JSONArray(nextForm().get("eventcontent")).length());
        awaitReports();
        assertNull(bodies.poll());
        assertEquals(0, storedEvents());
    }

    @Test
    public void reportWhileLockHeldDoesNothing() throws Exception {
        ReentrantLock lock = new ReentrantLock();
        lock.lock();
        try {
            // With the lock already held by the test, the task is expected to post nothing within
            // 300 ms.
            new ReportTask(lock, ctx, new StatConfig()).run();
            awaitReports();
            assertNull(bodies.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            lock.unlock();
        }
    }
}
