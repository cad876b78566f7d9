/*
 * Builds a JSON object text from a map, quoting every value as a string after escaping backslashes
 * and quotes.
 */
package com.mitatro.toutiao.author;

import com.mitatro.toutiao.util.MyLog;

import java.util.HashMap;
import java.util.Iterator;

public class JSONUtil {
	/**
	 * HashMap 转化为JSON
	 */
	public static String hashMapToJson(HashMap map) {
		String string = "{";
		String strJson = "{}";
		try {
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				string += "\"" + key + "\":";
				string += "\"" + String.valueOf(map.get(key)).replace("\\", "\\\\").replace("\"", "\\\"") + "\",";
			}
			// An empty map has no comma, so substring throws and the caught exception leaves "{}".
			strJson = string.substring(0, string.lastIndexOf(",")) + "}";
		} catch (Exception e) {

			MyLog.d("hashMapToJson出现错误" + map);
		}

		return strJson;
	}
}
