/*
 * Splits an ampersand-joined parameter string into an insertion-ordered map, without URL decoding.
 */
package com._21cn.open.common.cipher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * Web参数工具类
 *
 */
public class WebUtil {

	/**
	 * 把name=value&name=value&拆分为Map，保持原有顺序，不做URL解码
	 * 
	 * @param parameters
	 * @return Map
	 */
	public static Map<String, String> splitParameters(String parameters) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : parameters.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			// Only the first '=' splits, so f=x=y gives f -> x=y; a repeated name overwrites its
			// earlier value.
			int eq = pair.indexOf('=');
			if (eq < 0) {
				map.put(pair, "");
			} else {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
