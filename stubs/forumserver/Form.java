/*
 * Stands in for the remote forum + micro-blog server: the fields of one call, read from the query
 * string and the application/x-www-form-urlencoded (UTF-8) body. A key sent without a value (the
 * app's null) reads as "".
 */
package forumserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Form {
	private final Map<String, String> values = new HashMap<String, String>();

	Form(String query, String body) {
		parse(query);
		parse(body);
	}

	private void parse(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (!key.isEmpty()) {
				values.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s; // the app's GET joins raw values, which may hold a bare '%'
		}
	}

	String str(String key) {
		String v = values.get(key);
		return v == null ? "" : v;
	}

	/** The field's value; refused when missing or empty. */
	String need(String key) {
		String v = str(key);
		if (v.trim().isEmpty()) {
			throw new Store.Fail(Store.MISSING, "缺少参数" + key);
		}
		return v;
	}

	int num(String key, int def) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	int needNum(String key) {
		try {
			return Integer.parseInt(need(key).trim());
		} catch (NumberFormatException e) {
			throw new Store.Fail(Store.MISSING, "参数" + key + "无效");
		}
	}

	boolean flag(String key) {
		String v = str(key).trim();
		return v.equals("1") || v.equalsIgnoreCase("true");
	}
}
