/*
 * A plain stand-in for the ad server, for trying the SDK and its example (no real ad service is
 * built here). Run: java stubs/AdServer.java <port> <dataDir>   (port 0 picks a free one)
 *
 * It listens on loopback and prints every request it gets (method, path, body).
 *   POST /ad, /notify, /wall   -> <dataDir>/ad.json, notify.json, wall.json, with {{base}} replaced
 *                                 by this server's own address (e.g. http://127.0.0.1:8080/)
 *   POST /stat                 -> {"state":"0"}
 *   GET  /img/<name>           -> <dataDir>/img/<name>
 *   anything else (task, show and click reports, pages) -> 200, empty
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java stubs/AdServer.java <port> <dataDir>");
			System.exit(2);
		}
		Path dir = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		int port = server.getAddress().getPort();
		server.createContext("/", ex -> handle(ex, dir, port));
		server.start();
		System.out.println("ad server stand-in on http://127.0.0.1:" + port + "/ serving " + dir.toAbsolutePath());
	}

	private static void handle(HttpExchange ex, Path dir, int port) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = ex.getRequestURI().getPath();
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
		String name = path.substring(1);
		Path json = dir.resolve(name + ".json");
		byte[] out = new byte[0];
		String type = "text/plain";
		if (name.contains("..")) {
			// nothing outside the data folder
		} else if (name.equals("stat")) {
			out = "{\"state\":\"0\"}".getBytes(StandardCharsets.UTF_8);
			type = "application/json";
		} else if (!name.isEmpty() && Files.isRegularFile(json)) {
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port) + "/";
			out = Files.readString(json).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8);
			type = "application/json";
		} else if (name.startsWith("img/") && Files.isRegularFile(dir.resolve(name))) {
			out = Files.readAllBytes(dir.resolve(name));
			type = "image/png";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
