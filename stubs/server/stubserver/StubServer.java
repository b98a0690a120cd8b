package stubserver;

import com.easemob.easeui.utils.EaseCommonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the school's web API (ConstantUrl.BASE_URL) and for the chat service behind the
 * com.easemob stand-in (paths "chat/..."). Tests start it in-process on a free port; each start
 * reads fresh data from /stubserver/data.json (lists there are newest first). A user's "mm" is
 * the password (密码) that chat login checks.
 */
public class StubServer {
	private static final String[] PROFILE = { "email", "mm", "phone", "qq", "sience_id", "majors_id" };
	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final List<JSONObject> messages = new ArrayList<>();

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private StubServer(int port) throws Exception {
		data = new JSONObject(new String(res("data.json"), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		try {
			if (type != null && type.startsWith("multipart/")) {
				multipart(body, type);
			} else {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			if (path.startsWith("images/")) {
				reply(ex, res("images/" + path.substring(path.lastIndexOf('/') + 1)), "image/png");
			} else if (path.startsWith("uploads/")) {
				reply(ex, uploads.get(path.substring(8)), "application/octet-stream");
			} else if (path.startsWith("web/")) {
				String t = path.equals("web/edu.html") ? "教务在线" : path.equals("web/money.html") ? "财务查询" : null;
				reply(ex, t == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>"
						+ t + "</h1></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
			} else {
				JSONObject o = api(path, p);
				reply(ex, o == null ? null : o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private JSONObject api(String path, Map<String, String> p) throws Exception {
		String name = s(p, "username");
		switch (path) {
		case "user/find": {
			JSONObject u = user(name);
			if (u == null) {
				u = user(EaseCommonUtils.Unicode_Encoding(name));
			}
			if (u == null) {
				return fail("用户不存在");
			}
			JSONObject o = new JSONObject().put("user_id", u.get("user_id")).put("username", u.get("username"));
			for (String k : PROFILE) {
				o.put(k, u.get(k));
			}
			return list(new JSONArray().put(o));
		}
		case "user/change": {
			JSONObject u = find(data.getJSONArray("users"), "user_id", s(p, "user_id"));
			if (u == null) {
				return fail("用户不存在");
			}
			for (String k : PROFILE) {
				if (p.containsKey(k)) {
					u.put(k, p.get(k));
				}
			}
			return ok();
		}
		case "user/upload":
			return ok();
		case "school/info":
			return list(new JSONArray().put(data.get("school")));
		case "sience/sign": {
			JSONObject a = null;
			JSONArray sc = data.getJSONArray("sciences");
			for (int i = 0; i < sc.length() && a == null; i++) {
				a = find(sc.getJSONObject(i).getJSONArray("activities"), "activity_id", s(p, "activity_id"));
			}
			if (a == null) {
				return fail("活动不存在");
			}
			if (find(a.getJSONArray("joiner"), "username", name) != null) {
				return fail("您已经报过名了");
			}
			a.getJSONArray("joiner").put(new JSONObject().put("username", name));
			return ok();
		}
		case "help/list":
			return page(data.getJSONArray("help"), p);
		case "help/comments": {
			JSONArray c = data.getJSONObject("comments").optJSONArray(s(p, "help_id"));
			return page(c == null ? new JSONArray() : c, p);
		}
		case "help/comment": {
			String id = s(p, "help_id");
			if (find(data.getJSONArray("help"), "help_id", id) == null) {
				return fail("帖子不存在");
			}
			JSONArray old = data.getJSONObject("comments").optJSONArray(id);
			JSONArray c = new JSONArray().put(new JSONObject().put("username", name)
					.put("common_content", s(p, "common_content"))
					.put("common_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			for (int i = 0; old != null && i < old.length(); i++) {
				c.put(old.get(i));
			}
			data.getJSONObject("comments").put(id, c);
			return ok();
		}
		case "chat/register": {
			if (user(name) != null) {
				return fail("用户已存在");
			}
			JSONArray users = data.getJSONArray("users");
			JSONObject u = new JSONObject().put("user_id", String.valueOf(users.length() + 1)).put("username", name)
					.put("contacts", new JSONArray()).put("blacklist", new JSONArray());
			for (String k : PROFILE) {
				u.put(k, "");
			}
			u.put("mm", s(p, "password"));
			users.put(u);
			return ok();
		}
		case "chat/login": {
			JSONObject u = user(name);
			if (u == null || !u.getString("mm").equals(s(p, "password"))) {
				return fail("用户名或密码错误");
			}
			String t = UUID.randomUUID().toString();
			tokens.put(name, t);
			return ok().put("token", t);
		}
		case "chat/check":
			return s(p, "token").equals(tokens.get(name)) ? ok() : new JSONObject().put("state", "0");
		case "chat/logout":
			if (s(p, "token").equals(tokens.get(name))) {
				tokens.remove(name);
			}
			return ok();
		case "chat/contacts":
		case "chat/blacklist": {
			JSONObject u = user(name);
			return list(u == null ? new JSONArray() : u.getJSONArray(path.substring(5)));
		}
		case "chat/send":
			messages.add(new JSONObject().put("from", s(p, "from")).put("to", s(p, "to"))
					.put("content", s(p, "content")).put("time", System.currentTimeMillis()));
			return ok();
		case "chat/conversation": {
			JSONArray l = new JSONArray();
			String w = s(p, "with");
			for (JSONObject m : messages) {
				if (m.getString("from").equals(name) && m.getString("to").equals(w)
						|| m.getString("from").equals(w) && m.getString("to").equals(name)) {
					l.put(m);
				}
			}
			return list(l);
		}
		case "chat/conversations": {
			JSONArray l = new JSONArray();
			Set<String> seen = new HashSet<>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				JSONObject m = messages.get(i);
				String other = m.getString("from").equals(name) ? m.getString("to")
						: m.getString("to").equals(name) ? m.getString("from") : null;
				if (other != null && seen.add(other)) {
					l.put(m);
				}
			}
			return list(l);
		}
		}
		if (!path.startsWith("sience/")) {
			return null;
		}
		JSONObject sc = find(data.getJSONArray("sciences"), "sience_id", s(p, "sience_id"));
		if (sc == null) {
			return fail("学院不存在");
		}
		switch (path) {
		case "sience/home":
			return list(new JSONArray().put(new JSONObject().put("sience_pics", sc.get("sience_pics"))
					.put("sience_pics_intro", sc.get("sience_pics_intro"))
					.put("activity", new JSONArray().put(sc.getJSONArray("activities").get(0)))
					.put("news", new JSONArray().put(sc.getJSONArray("news").get(0)))
					.put("question", new JSONArray().put(sc.getJSONArray("questions").get(0)))));
		case "sience/intro":
			return list(new JSONArray().put(new JSONObject().put("sience_id", sc.get("sience_id"))
					.put("sience_name", sc.get("sience_name")).put("sience_intro", sc.get("sience_intro"))));
		case "sience/majors":
		case "sience/teachers":
			return list(sc.getJSONArray(path.substring(7)));
		case "sience/news":
		case "sience/notices":
		case "sience/questions":
		case "sience/activities":
			return page(sc.getJSONArray(path.substring(7)), p);
		}
		return null;
	}

	private JSONObject user(String name) throws Exception {
		return find(data.getJSONArray("users"), "username", name);
	}

	private static JSONObject find(JSONArray a, String key, String value) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString(key).equals(value)) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("state", "1");
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("state", "0").put("msg", msg);
	}

	private static JSONObject list(JSONArray a) throws Exception {
		return ok().put("list", a);
	}

	/** Page `page` (1-based, size 10) of a; past the end an empty list. */
	private static JSONObject page(JSONArray a, Map<String, String> p) throws Exception {
		String n = s(p, "page");
		int from = ((n.isEmpty() ? 1 : Integer.parseInt(n)) - 1) * 10;
		JSONArray l = new JSONArray();
		for (int i = Math.max(from, 0); i < a.length() && i < from + 10; i++) {
			l.put(a.get(i));
		}
		return list(l);
	}

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Stores each file part of a multipart/form-data body under its filename. */
	private void multipart(byte[] b, String type) {
		byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int i = find(b, sep, 0);
		while (i >= 0) {
			int head = i + sep.length + 2;
			int end = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			int next = find(b, sep, head);
			if (end < 0 || next < 0) {
				return;
			}
			String h = new String(b, head, end - head, StandardCharsets.UTF_8);
			int f = h.indexOf("filename=\"");
			if (f >= 0) {
				String name = h.substring(f + 10, h.indexOf('"', f + 10));
				uploads.put(name.substring(name.lastIndexOf('/') + 1), Arrays.copyOfRange(b, end + 4, next - 2));
			}
			i = next;
		}
	}

	private static int find(byte[] a, byte[] n, int from) {
		for (int i = from; i <= a.length - n.length; i++) {
			int j = 0;
			while (j < n.length && a[i + j] == n[j]) {
				j++;
			}
			if (j == n.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] res(String name) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name);
		if (in == null) {
			return null;
		}
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	private static void reply(HttpExchange ex, byte[] out, String type) throws IOException {
		int code = out == null ? 404 : 200;
		if (out == null) {
			out = "not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}
}
