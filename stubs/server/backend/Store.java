// Stand-in for the app's back-end server (not the real one): its in-memory state, seeded from seed.json.
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tables of JSONObject rows (the top-level arrays of seed.json), config objects (its other top-level
 * objects, e.g. "app") and stored files ("files": name to text, or "base64,..." for bytes). Areas add
 * their own tables and seed sections. Names shared between areas (a missing table is just empty):
 * <pre>
 * user      UID UserName Password Name Department Branch JobNum Email Mobile Province City District ImageUrl
 *           Integral SI utype IsSuper(0/1) NeedAuth PUserType(",0,8,") ptype ptypeId q1..q3 a1..a3
 * sms       UID Mobile Code expires(ms)        reset  client UID ok (password reset 024-044-025 in progress)
 * city      id Province AreaName District[{AreaName lat lon}]   supportType  PTID PID(parent, 0 top) PTName
 * dept customerType customGroup: id name      industry  code(9 chars at top level; a child starts with its parent's code) name
 * market    maid maname ...                    schemeType  spid pid spname (top-level rows in order: home SPTypes)
 * ad        id Title ImageUrl Type ID Name     notice  ID Title Content created_at
 * resources by the type numbers of api.md §7, uploader/owner in UID:
 *           1 product PID, 2 productScheme PPID, 3 scheme SID, 4 file FID, 5 support SID (see RES)
 * comment praise browse collect download: UID CType(type) CFromID(id) created_at (+ Content for comments)
 * support   SID UID(requester) State ...       task  SID PID(handler UID) flowType Remark created_at
 * feedback  SFID SID PID(handler UID) workTime SFContent SFTime
 * message   id UID(owner) Title type(api.md §4) recordid Sta(1 read) created_at
 * question  PID UID(asker)                     answer  PAID PID UID
 * </pre>
 */
public class Store {

	/** Resource type number (api.md §7) to {table, id key}. */
	public static final String[][] RES = { null, { "product", "PID" }, { "productScheme", "PPID" }, { "scheme", "SID" },
			{ "file", "FID" }, { "support", "SID" } };

	private final String seed;
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, Integer> next = new HashMap<>();
	private final Map<String, JSONObject> conf = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();

	Store(String seed) throws Exception {
		this.seed = seed;
		reset();
	}

	/** Drops every change: tables, config and files are the seed's again. */
	public synchronized void reset() {
		try {
			JSONObject s = new JSONObject(seed);
			tables.clear();
			next.clear();
			conf.clear();
			files.clear();
			for (Iterator<String> it = s.keys(); it.hasNext();) {
				String k = it.next();
				Object v = s.get(k);
				if (v instanceof JSONArray) {
					List<JSONObject> rows = t(k);
					for (int i = 0; i < ((JSONArray) v).length(); i++) {
						rows.add(((JSONArray) v).getJSONObject(i));
					}
				} else if (k.equals("files")) {
					JSONObject f = (JSONObject) v;
					for (Iterator<String> n = f.keys(); n.hasNext();) {
						String name = n.next(), text = f.getString(name);
						files.put(name, text.startsWith("base64,") ? Base64.getDecoder().decode(text.substring(7))
								: text.getBytes(StandardCharsets.UTF_8));
					}
				} else if (v instanceof JSONObject) {
					conf.put(k, (JSONObject) v);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad seed", e);
		}
	}

	/** The live rows of a table (created empty when missing). */
	public List<JSONObject> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** A config object of the seed (e.g. "app"), empty when missing. */
	public JSONObject conf(String name) {
		return conf.computeIfAbsent(name, k -> new JSONObject());
	}

	/** Adds a row with the next id of the table under idKey. */
	public JSONObject add(String table, String idKey, JSONObject row) throws Exception {
		String k = table + "." + idKey;
		int id = next.computeIfAbsent(k, x -> {
			int max = 0;
			for (JSONObject r : t(table)) {
				max = Math.max(max, r.optInt(idKey));
			}
			return max + 1;
		});
		next.put(k, id + 1);
		row.put(idKey, id);
		t(table).add(row);
		return row;
	}

	public List<JSONObject> find(String table, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : t(table)) {
			if (p.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	public List<JSONObject> find(String table, String key, Object val) {
		return find(table, r -> eq(r.opt(key), val));
	}

	/** First row whose key equals val (numbers and numeric strings compare as numbers), or null. */
	public JSONObject get(String table, String key, Object val) {
		List<JSONObject> l = find(table, key, val);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Last such row, or null. */
	public JSONObject last(String table, String key, Object val) {
		List<JSONObject> l = find(table, key, val);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	public int count(String table, Predicate<JSONObject> p) {
		return find(table, p).size();
	}

	/** Rows of a relation table (comment, praise, browse, collect, download) on resource type/id. */
	public int count(String table, int type, Object id) {
		return count(table, r -> r.optInt("CType") == type && eq(r.opt("CFromID"), id));
	}

	/** Removes the rows whose key equals val; true when any. */
	public boolean remove(String table, String key, Object val) {
		return t(table).removeIf(r -> eq(r.opt(key), val));
	}

	/** The user row of an id, null for 0 or unknown. */
	public JSONObject user(Object uid) {
		return num(uid) == 0 ? null : get("user", "UID", uid);
	}

	/** The display name of a user id, "" when unknown. */
	public String name(Object uid) {
		JSONObject u = user(uid);
		return u == null ? "" : u.optString("Name");
	}

	/** Stores an upload's bytes as files/&lt;code&gt;_&lt;record id&gt;_&lt;n&gt;&lt;ext of FileName&gt; and returns that relative URL. */
	String saveUpload(String code, JSONObject p, byte[] body) {
		String fn = p.optString("FileName"), id = "";
		for (Iterator<String> it = p.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("FileName")) {
				id = p.optString(k).replaceAll("[^A-Za-z0-9]", "");
			}
		}
		String ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
		String name = code + "_" + id + "_" + (files.size() + 1) + ext;
		files.put(name, body);
		return "files/" + name;
	}

	// ---- helpers for the areas ----

	/** Equal as numbers when both are numbers or numeric strings, else as strings. */
	public static boolean eq(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		String x = String.valueOf(a).trim(), y = String.valueOf(b).trim();
		try {
			return Double.parseDouble(x) == Double.parseDouble(y);
		} catch (NumberFormatException e) {
			return x.equals(y);
		}
	}

	/** A number from an int, a double or a numeric string; 0 otherwise. */
	public static double num(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Whether the user has role r in PUserType (",0,8," holds 0 and 8), or is a super user. */
	public static boolean role(JSONObject user, String r) {
		return user != null && (user.optInt("IsSuper") == 1 || ("," + user.optString("PUserType") + ",").contains("," + r + ","));
	}

	public static JSONObject code(int c) {
		try {
			return new JSONObject().put("Code", c);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Copies the named keys that the row has. */
	public static JSONObject pick(JSONObject row, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			if (row.has(k)) {
				o.put(k, row.get(k));
			}
		}
		return o;
	}

	public static JSONArray arr(List<JSONObject> rows) {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) {
			a.put(r);
		}
		return a;
	}

	/**
	 * Puts into reply "List" (the current page of rows) and "Count" (all rows), the page taken from
	 * PageIndex (1-based) / PageSize, or from start (0-based page) / limit for module lists.
	 */
	public static JSONObject page(JSONObject reply, List<JSONObject> rows, JSONObject p) throws Exception {
		boolean module = p.has("limit");
		int size = module ? p.optInt("limit") : p.optInt("PageSize");
		int from = module ? p.optInt("start") * size : (Math.max(1, p.optInt("PageIndex", 1)) - 1) * size;
		if (size <= 0) {
			from = 0;
			size = rows.size();
		}
		reply.put("List", arr(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
		reply.put("Count", rows.size());
		return reply;
	}

	/** Now as yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String mime(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".gif") ? "image/gif" : n.endsWith(".pdf") ? "application/pdf"
				: n.endsWith(".txt") ? "text/plain;charset=UTF-8" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
				: "application/octet-stream";
	}
}
