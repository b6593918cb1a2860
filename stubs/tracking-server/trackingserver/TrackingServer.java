// Stand-in for the tracking service's status API, which can't be reached from here: a plain JDK
// HTTP server on this machine. It holds events per barcode, read at start from a tab-separated
// file (barcode, date, eventName, name, index, country) and added while it runs (POST of one such
// line, or add()). GET .../statuses?barcode=X answers the JSON list of X's events, 404 for a
// barcode it doesn't hold.
// Run: java stubs/tracking-server/trackingserver/TrackingServer.java stubs/tracking-server/events.tsv 18080
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackingServer {
	private static final String[] FIELDS = {"barcode", "date", "eventName", "name", "index", "country"};
	private final Map<String, List<String[]>> events = new ConcurrentHashMap<>();
	private final HttpServer server;

	public TrackingServer(Path dataFile, int port) throws IOException {
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				add(line.split("\t", -1));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * One event: barcode, date (yyyy-MM-ddTHH:mm:ss), eventName, name, index, country.
	 */
	public void add(String... event) {
		events.computeIfAbsent(event[0], barcode -> new CopyOnWriteArrayList<>()).add(event);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		if ("POST".equals(exchange.getRequestMethod())) {
			add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim().split("\t", -1));
			respond(exchange, 201, "");
			return;
		}
		String query = exchange.getRequestURI().getRawQuery();
		String barcode = query == null || !query.startsWith("barcode=") ? ""
				: URLDecoder.decode(query.substring("barcode=".length()), StandardCharsets.UTF_8);
		List<String[]> found = events.get(barcode);
		if (!exchange.getRequestURI().getPath().endsWith("/statuses") || found == null) {
			respond(exchange, 404, "[]");
			return;
		}
		StringBuilder json = new StringBuilder("[");
		for (String[] event : found) {
			json.append(json.length() > 1 ? ",{" : "{");
			for (int i = 0; i < FIELDS.length; i++) {
				json.append(i > 0 ? "," : "").append('"').append(FIELDS[i]).append("\":\"")
						.append(i < event.length ? escape(event[i]) : "").append('"');
			}
			json.append('}');
		}
		respond(exchange, 200, json.append(']').toString());
	}

	private static String escape(String text) {
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				escaped.append('\\').append(c);
			} else if (c < 0x20) {
				escaped.append(String.format("\\u%04x", (int) c));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		new TrackingServer(Paths.get(args[0]), Integer.parseInt(args[1]));
		System.out.println("Tracking server on 127.0.0.1:" + args[1] + ", statuses at /statuses?barcode=");
	}
}
