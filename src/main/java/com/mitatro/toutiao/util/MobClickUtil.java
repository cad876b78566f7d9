/*
 * Adds the current time and the user id to an analytics event's parameter map.
 */
package com.mitatro.toutiao.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobClickUtil {
	public static void  onEventCalculate (Context context, String eventId,Map<String, String> map,int drutTime) {
		// The caller's map is changed in place; the user id is read from
		// StaticClass.hashMapUserInfo.
		map.put("sysTime", System.currentTimeMillis()+"");
		map.put("userId", StaticClass.hashMapUserInfo.get("id"));
		reChangeData(map);
	}

	// 把每个值改写为 "键_值" 的形式
	private static Map<String, String> reChangeData(Map<String, String> map){
		Map<String, String> maptemp = new HashMap<String, String>();
		for (String key : map.keySet()) {
			// Each value is prefixed with its key, so key "userId" with value "7" gives
			// "userId_7".
			maptemp.put(key, key +"_"+map.get(key));
		}
		return maptemp;
	}
}
