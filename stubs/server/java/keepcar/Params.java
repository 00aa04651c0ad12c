/*
 * Stand-in for the keepCar backend (see KeepCarServer): the parameters of one request, from the
 * query string and a form-encoded body. The app sends absent values as "" or "null"; both read as
 * absent here.
 */
package keepcar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

class Params {
	private final Map<String, String> values = new HashMap<>();
	final String base;  // "http://host:port" as the caller reached this server

	Params(String base) {
		this.base = base;
	}

	void parse(String encoded) {
		if (encoded == null) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			try {
				values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// a malformed pair is left out
			}
		}
	}

	/** The value, trimmed; null when absent, empty or "null". */
	String get(String name) {
		String v = values.get(name);
		if (v == null) {
			return null;
		}
		v = v.trim();
		return v.length() == 0 || "null".equals(v) ? null : v;
	}

	int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The caller's position {latitude, longitude}, or null when it sent none (or 0,0). */
	double[] position() {
		try {
			double lat = Double.parseDouble(get("latitude"));
			double lng = Double.parseDouble(get("longitude"));
			return lat == 0 && lng == 0 ? null : new double[] { lat, lng };
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}
}
