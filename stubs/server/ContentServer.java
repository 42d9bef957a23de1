/*
 * Content server (stubs/): replaces the app's own server on this machine. It serves the
 * catalogue, audio files, previews, the method page, the video help data and the more-apps page
 * from stubs/server/data, and records what the app posts (write-us feedback, subscriptions,
 * Facebook posts and tweets) as a log line each, also readable at GET /record.
 *
 * Start: java stubs/server/ContentServer.java [PORT] [LOGFILE]   (port 8089 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContentServer {
	static final Path DATA = Paths.get(System.getProperty("content.data", "stubs/server/data"));
	static final List<String> record = new ArrayList<>();
	static Path logFile;
	static int postCount;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		logFile = args.length > 1 ? Paths.get(args[1]) : null;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ContentServer::handle);
		server.start();
		System.out.println("Content server on http://localhost:" + port + " serving " + DATA.toAbsolutePath());
	}

	static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
			if (exchange.getRequestMethod().equals("POST")) {
				post(exchange, path);
			} else {
				get(exchange, path);
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	static void get(HttpExchange exchange, String path) throws IOException {
		String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
		switch (path) {
		case "/voice.json":
		case "/method.json":
		case "/videohelp.json":
			text(exchange, "application/json", path.substring(1), server);
			return;
		case "/videohelp/entries.json":
			text(exchange, "application/json", "videohelp_entries.json", server);
			return;
		case "/moreapps.html":
			text(exchange, "text/html; charset=utf-8", "moreapps.html", server);
			return;
		case "/facebook/me":
			// Any access_token, even a made-up one, passes this check and gets the same fixed id
			// and name. The Facebook Graph API instead checks the token and returns the user it
			// belongs to. A missing token here still answers with status 200, where the Graph API
			// reports the error with an HTTP error status.
			if (query(exchange).get("access_token") == null) {
				send(exchange, 200, "application/json", "{\"error\":{\"message\":\"not signed in\"}}".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json", "{\"id\":\"1001\",\"name\":\"Madvaner bruger\"}".getBytes(StandardCharsets.UTF_8));
			}
			return;
		case "/record":
			synchronized (record) {
				send(exchange, 200, "text/plain; charset=utf-8", String.join("\n", record).getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		String audioName = null;
		if (path.startsWith("/audio/")) {
			audioName = path.substring("/audio/".length());
		} else if (path.matches("/preview/[^/]+/[^/]+/[^/]+")) {
			audioName = path.substring(path.lastIndexOf('/') + 1);
		}
		if (audioName != null && inCatalogue(audioName)) {
			send(exchange, 200, "audio/mpeg", Files.readAllBytes(DATA.resolve("silent.mp3")));
		} else {
			send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** An audio file is served only under a name that the catalogue gives. */
	static boolean inCatalogue(String fileName) throws IOException {
		String catalogue = Files.readString(DATA.resolve("voice.json"));
		return Pattern.compile("\"fileName\":\\s*\"" + Pattern.quote(fileName) + "\"").matcher(catalogue).find();
	}

	static void post(HttpExchange exchange, String path) throws IOException {
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String reply;
		if (path.equals("/writeus")) {
			reply = "{\"status\":\"ok\"}";
		} else if (path.equals("/mailchimp/subscribe")) {
			reply = form.getOrDefault("email_address", "").contains("@") ? "true" : "false";
		} else if (path.equals("/twitter/tweet") && form.get("token") != null && !form.get("token").isEmpty()) {
			reply = "{\"ok\":true}";
		} else if (path.matches("/facebook/[^/]+/feed") && form.get("access_token") != null) {
			reply = "{\"id\":\"" + ++postCount + "\"}";
		} else {
			send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder line = new StringBuilder("RECORD POST " + path);
		form.forEach((key, value) -> line.append(' ').append(key).append('=').append(value.replace("\n", "\\n")));
		String entry = line.toString();
		System.out.println(entry);
		synchronized (record) {
			record.add(entry);
			if (logFile != null)
				Files.writeString(logFile, entry + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
	}

	static void text(HttpExchange exchange, String type, String file, String server) throws IOException {
		String body = Files.readString(DATA.resolve(file)).replace("${server}", server);
		send(exchange, 200, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> query(HttpExchange exchange) {
		String raw = exchange.getRequestURI().getRawQuery();
		return parse(raw == null ? "" : raw);
	}

	static Map<String, String> parse(String encoded) {
		Map<String, String> result = new LinkedHashMap<>();
		for (String pair : encoded.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return result;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
