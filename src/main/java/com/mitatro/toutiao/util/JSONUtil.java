/*
 * Serialises a list of string maps to JSON array text, and returns an empty string if
 * serialisation throws.
 */
package com.mitatro.toutiao.util;

import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONArray;

public class JSONUtil {
		public static String listToJson(List<HashMap<String,String>> list){
			try {
			
				return JSONArray.toJSONString(list);
			} catch (Exception e) {
			}
			return "";
		}
		
	}
