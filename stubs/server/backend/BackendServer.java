// Stand-in for the app's back-end server (not the real one): routing, request decoding, files and pages.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /app/&lt;code&gt;/&lt;data&gt;/&lt;uid&gt; runs the handler an area registered for the code (see {@link #on});
 * GET /files/&lt;name&gt; serves stored files; GET /page/... serves the HTML pages of {@link Pages}.
 * Areas are the classes named in {@link #AREAS}; each one that exists has
 * {@code public static void register(BackendServer s)} and is registered at start.
 */
public class BackendServer {

	/** Area classes of this package, registered when present. */
	static final String[] AREAS = { "AccountApi", "MessageApi", "LibraryApi", "QaApi", "CustomerApi",
			"DistributionApi", "SupportApi", "ModuleApi" };

	/** A coded request: code, path UID (0 = nobody), decoded DATA, body, and the upload it carried. */
	public static final class Req {
		public String code, data, client, fileUrl;
		public int uid;
		/** DATA as a JSON object (empty when DATA is not one). */
		public JSONObject p = new JSONObject();
		/** DATA as a JSON array (code 116), else null. */
		public JSONArray arr;
		public byte[] body;
		/** The user row of the path UID, null when none. */
		public JSONObject user;
		public Store store;
	}

	public interface Handler {
		JSONObject handle(Req r) throws Exception;
	}

	/** A page: gets the path segments after /page/&lt;kind&gt;/ (decoded), returns HTML or null (404). */
	public interface Page {
		String render(Store s, String[] args) throws Exception;
	}

	private final Map<String, Handler> handlers = new HashMap<>();
	private final Map<String, Boolean> personal = new HashMap<>();
	private final Map<String, Page> pages = new HashMap<>();
	private final Store store;
	private HttpServer http;
	private ExecutorService pool;

	public BackendServer(String seedText) throws Exception {
		store = new Store(seedText);
		Pages.register(this);
		for (String a : AREAS) {
			try {
				Class.forName("backend." + a).getMethod("register", BackendServer.class).invoke(null, this);
			} catch (ClassNotFoundException e) {
				// area not written yet
			}
		}
	}

	/** Registers a coded request; a personal one answers Code -1 when the path UID is no user. */
	public void on(String code, boolean personalRequest, Handler h) {
		handlers.put(code, h);
		personal.put(code, personalRequest);
	}

	/** Registers a page: GET /page/&lt;kind&gt;/... */
	public void page(String kind, Page h) {
		pages.put(kind, h);
	}

	/** Runs the handler of another code (e.g. "002:1", the scheme-library home behind 002). */
	public JSONObject call(String code, Req r) throws Exception {
		Handler h = handlers.get(code);
		return h == null ? Store.code(0) : h.handle(r);
	}

	public Store store() {
		return store;
	}

	/** Back to the seed, between tests. */
	public void reset() {
		store.reset();
	}

	/** The last SMS code sent to the user with this login name or mobile, null when none. */
	public String smsCode(String nameOrMobile) {
		synchronized (store) {
			JSONObject u = AccountApi.findUser(store, nameOrMobile);
			JSONObject s = u == null ? null : store.last("sms", "UID", u.opt("UID"));
			return s == null ? null : s.optString("Code");
		}
	}

	/**
	 * Starts on 127.0.0.1:port (0 = a free port) with the seed file (system property backend.seed, default
	 * stubs/server/seed.json) and the areas' seed files beside it (seed-*.json: their arrays are added to the
	 * seed's, their objects' keys put into the seed's, other keys set).
	 */
	public static BackendServer start(int port) throws Exception {
		Path main = Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json"));
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(main), StandardCharsets.UTF_8));
		try (DirectoryStream<Path> areas = Files.newDirectoryStream(main.toAbsolutePath().getParent(), "seed-*.json")) {
			for (Path p : areas) {
				JSONObject add = new JSONObject(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
				for (String k : (Iterable<String>) add::keys) {
					JSONArray rows = add.optJSONArray(k), to = seed.optJSONArray(k);
					JSONObject obj = add.optJSONObject(k), into = seed.optJSONObject(k);
					if (rows != null && to != null) {
						for (int i = 0; i < rows.length(); i++) {
							to.put(rows.get(i));
						}
					} else if (obj != null && into != null) {
						for (String n : (Iterable<String>) obj::keys) {
							into.put(n, obj.get(n));
						}
					} else {
						seed.put(k, add.get(k));
					}
				}
			}
		}
		BackendServer s = new BackendServer(seed.toString());
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::serve);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Back-end stand-in listening on http://127.0.0.1:" + s.port() + "/");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			byte[] body = readAll(ex.getRequestBody());
			if (path.startsWith("/app/")) {
				send(ex, 200, "application/json;charset=UTF-8", coded(path, body, ex).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/")) {
				byte[] f;
				synchronized (store) {
					f = store.files.get(URLDecoder.decode(path.substring(7), "UTF-8"));
				}
				if (f == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, Store.mime(path), f);
				}
			} else if (path.startsWith("/page/")) {
				String[] seg = path.substring(6).split("/");
				for (int i = 0; i < seg.length; i++) {
					seg[i] = URLDecoder.decode(seg[i], "UTF-8");
				}
				Page h = pages.get(seg[0]);
				String html = null;
				if (h != null) {
					synchronized (store) {
						html = h.render(store, java.util.Arrays.copyOfRange(seg, 1, seg.length));
					}
				}
				send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8",
						(html == null ? Pages.html("未找到", "<p>内容不存在</p>") : html).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** api.md §1.1: split the raw path, percent-decode DATA, "&amp;*" back to spaces, then JSON object, array or plain string. */
	private JSONObject coded(String path, byte[] body, HttpExchange ex) throws Exception {
		String[] seg = path.substring(5).split("/", -1);
		Req r = new Req();
		r.code = seg[0];
		r.data = seg.length > 1 ? URLDecoder.decode(seg[1], "UTF-8").replace("&*", " ") : "";
		r.uid = seg.length > 2 ? (int) Store.num(seg[2]) : 0;
		r.body = body;
		r.client = ex.getRemoteAddress().getAddress().getHostAddress();
		r.store = store;
		if (r.data.startsWith("{")) {
			r.p = new JSONObject(r.data);
		} else if (r.data.startsWith("[")) {
			r.arr = new JSONArray(r.data);
		}
		Handler h = handlers.get(r.code);
		if (h == null) {
			System.err.println("backend: no handler for code " + r.code);
			return Store.code(0);
		}
		synchronized (store) {
			r.user = store.user(r.uid);
			if (personal.get(r.code) && r.user == null) {
				return Store.code(-1);
			}
			if (body.length > 0) {
				r.fileUrl = store.saveUpload(r.code, r.p, body);
			}
			JSONObject reply = h.handle(r);
			reply.remove("errorMsg"); // the app would take the reply for a transport error
			return reply;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
