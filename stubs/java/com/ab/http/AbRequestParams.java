// Stand-in for AndBase's com.ab.http.AbRequestParams (the AndBase library can't be had):
// the request parameters that AbHttpUtil sends as a query (get) or a form body (post).
package com.ab.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	/** 添加参数；值为 null 的参数无法编码，不发送 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			mParams.put(key, value);
		}
	}

	/** key=value&key=value, UTF-8 URL-encoded */
	String toEncodedString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
