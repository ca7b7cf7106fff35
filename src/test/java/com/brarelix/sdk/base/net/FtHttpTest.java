/*
 * Runs FtHttp against a local server that echoes the method and request body, answering 404 on
 * /gone and 200 otherwise. This checks POST and GET results, how an error status is reported, and
 * what a refused connection returns.
 */
package com.brarelix.sdk.base.net;

import static org.junit.Assert.*;

import android.content.Context;

import com.brarelix.sdk.base.tool.FtStreamHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.apache.http.util.ByteArrayBuffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FtHttpTest {
	Context c = RuntimeEnvironment.getApplication();
	HttpServer server;
	String base;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String body = new String(FtStreamHelper.getContentsFromInputStream(ex.getRequestBody()), "UTF-8");
				byte[] out = (ex.getRequestMethod() + ":" + body).getBytes("UTF-8");
				// The content length equals the body length, so the client reads exactly the echo.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/gone") ? 404 : 200, out.length);
				ex.getResponseBody().write(out);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void postsAndReads() {
		// The CJK character checks that the body survives the round trip in UTF-8.
		assertEquals("POST:a=1&b=\u4e2d", FtHttp.getPostString(c, base + "ad", "a=1&b=\u4e2d"));
		assertArrayEquals("GET:".getBytes(), FtHttp.getData(c, base + "img"));
	}

	@Test
	public void errorCodeKeepsBodyAndGivesNull() {
		ByteArrayBuffer out = new ByteArrayBuffer(0);
		// postString returns the status and still writes the error body into the buffer, while
		// getPostString gives null for the same reply.
		assertEquals(404, FtHttp.postString(c, out, base + "gone", "x"));
		assertEquals("POST:x", new String(out.toByteArray()));
		assertNull(FtHttp.getPostString(c, base + "gone", "x"));
	}

	@Test
	public void refusedConnectionGivesNull() {
		// Once stopped, the port refuses connections, giving null from both getters and -1 from
		// postString.
		server.stop(0);
		assertNull(FtHttp.getPostString(c, base, "x"));
		assertNull(FtHttp.getData(c, base));
		assertEquals(-1, FtHttp.postString(c, new ByteArrayBuffer(0), base, "x"));
	}
}
