// Stand-in for the news API server that the app calls (newsfeed.example), which can't be had here.
// Every reply is computed from news.json (its times moved to now) and the request's path and query; any host name is accepted,
// so the app can reach it through the JVM's HTTP proxy setting (see startAsProxy).
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsApiServer {
	static final Path DIR = Path.of("stubs", "server", "newsapi");
	static final int PAGE_SIZE = 20;
	static final String[] ARTICLE_FIELDS = {"id", "cat_id", "title", "description", "timestamp", "url_source", "url_smart",
			"url_247", "thumbnail", "thumbnail_full", "is_hot", "order_hot", "update_time", "website", "content"};

	/** reg_id values received by register.php, in arrival order. */
	public static final List<String> registrations = Collections.synchronizedList(new ArrayList<>());

	private static int proxyPort = -1;

	/** Starts the server once (ephemeral port on 127.0.0.1), makes it the JVM's HTTP proxy and returns its port. */
	public static synchronized int startAsProxy() {
		if (proxyPort < 0) {
			proxyPort = start(0).getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(proxyPort));
		}
		return proxyPort;
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = start(port);
		System.out.println("News API stand-in on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/ (data: " + DIR.resolve("news.json").toAbsolutePath() + ")");
		Thread.currentThread().join();
	}

	static HttpServer start(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", NewsApiServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "newsapi");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it: start from a daemon thread
			// so that the server never keeps the JVM alive.
			Thread starter = new Thread(server::start, "newsapi-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", Files.readAllBytes(DIR.resolve("thumb.png")));
				return;
			}
			JSONObject db = new JSONObject(Files.readString(DIR.resolve("news.json"), StandardCharsets.UTF_8));
			toNow(db.getJSONArray("articles"));
			JSONObject reply = new JSONObject();
			switch (path) {
				case "/api/v2/channels.php" -> reply.put("status", 200).put("data", db.getJSONArray("channels"));
				case "/api/v2/news.php" -> reply.put("status", 200).put("data", news(db.getJSONArray("articles"), q));
				case "/api/v2/detail.php" -> detail(db.getJSONArray("articles"), q.get("iNew"), reply);
				case "/api/v2/ads.php" -> {
					JSONObject ads = db.getJSONObject("ads");
					String pkg = q.getOrDefault("package", "");
					reply.put("status", 200).put("aid", ads.getJSONObject("units").optString(pkg, ""))
							.put("loading", ads.optString("loading", "0"));
				}
				case "/api/v2/register.php" -> {
					String regId = q.getOrDefault("reg_id", "");
					if (regId.isEmpty()) {
						reply.put("status", 400);
					} else {
						registrations.add(regId);
						System.out.println("newsapi register: android_id=" + q.getOrDefault("android_id", "")
								+ " reg_id=" + regId + " package=" + q.getOrDefault("package", ""));
						reply.put("status", 200);
					}
				}
				default -> {
					sendJson(ex, 404, new JSONObject().put("status", 404));
					return;
				}
			}
			sendJson(ex, 200, reply);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", "{\"status\":500}".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Serves the articles as current news: one offset moves every time so that the newest is now, order and gaps kept. */
	static void toNow(JSONArray articles) throws Exception {
		long newest = 0;
		for (int i = 0; i < articles.length(); i++) {
			newest = Math.max(newest, Math.max(articles.getJSONObject(i).optLong("timestamp"), articles.getJSONObject(i).optLong("update_time")));
		}
		long offset = System.currentTimeMillis() / 1000 - newest;
		for (int i = 0; i < articles.length(); i++) {
			JSONObject a = articles.getJSONObject(i);
			a.put("timestamp", a.optLong("timestamp") + offset).put("update_time", a.optLong("update_time") + offset);
		}
	}

	/** Article list: optional cat_id and hot=1 filters, newest first (hot: update_time DESC, order_hot ASC), page p. */
	static JSONArray news(JSONArray articles, Map<String, String> q) throws Exception {
		String cat = q.get("cat_id");
		boolean hot = "1".equals(q.get("hot"));
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < articles.length(); i++) {
			JSONObject a = articles.getJSONObject(i);
			if ((cat == null || String.valueOf(a.optLong("cat_id")).equals(cat)) && (!hot || a.optInt("is_hot") == 1)) {
				list.add(a);
			}
		}
		Comparator<JSONObject> order = hot
				? Comparator.<JSONObject>comparingLong(a -> -a.optLong("update_time")).thenComparingInt(a -> a.optInt("order_hot"))
				: Comparator.comparingLong(a -> -a.optLong("timestamp"));
		list.sort(order);
		int page = number(q.get("p"));
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, page) * PAGE_SIZE; page >= 0 && i < Math.min(list.size(), (page + 1) * PAGE_SIZE); i++) {
			JSONObject a = list.get(i), item = new JSONObject();
			for (String f : ARTICLE_FIELDS) {
				item.put(f, a.opt(f));
			}
			out.put(item);
		}
		return out;
	}

	static void detail(JSONArray articles, String id, JSONObject reply) throws Exception {
		JSONArray data = new JSONArray();
		for (int i = 0; i < articles.length(); i++) {
			JSONObject a = articles.getJSONObject(i);
			if (String.valueOf(a.optLong("id")).equals(id)) {
				data.put(new JSONObject().put("id", a.opt("id")).put("cat_id", a.opt("cat_id")).put("title", a.opt("title"))
						.put("description", a.opt("description")).put("timestamp", a.opt("timestamp"))
						.put("url_source", a.opt("url_source")).put("url_share", a.opt("url_247")).put("data", a.opt("content")));
			}
		}
		reply.put("status", data.length() > 0 ? 200 : 404).put("data", data);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static int number(String s) {
		try {
			return s == null || s.isEmpty() ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static void sendJson(HttpExchange ex, int code, JSONObject body) throws IOException {
		send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}
}
