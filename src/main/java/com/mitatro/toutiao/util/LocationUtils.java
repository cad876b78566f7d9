/*
 * Turns an AMap location fix into either a string map or readable multi-line text, and holds
 * message codes and an asset page URL for location screens. Both converters branch on the error
 * code: zero means a valid fix and any other value an error. For a GPS fix the map holds
 * coordinates only, while other providers add the reverse-geocoded address fields; the text form
 * adds speed, bearing and satellite count for GPS instead. Both methods are synchronized on the
 * class, so calls from different threads run one at a time.
 */
package com.mitatro.toutiao.util;

import com.amap.api.location.AMapLocation;

import java.util.HashMap;

public class LocationUtils {
	public final static String KEY_URL = "URL";
	public static final int MSG_LOCATION_START = 0;// 开始定位
	public static final int MSG_LOCATION_FINISH = 1;// 定位完成
	public static final int MSG_LOCATION_STOP = 2;// 定位停止
	public static final String URL_H5LOCATION = "file:///android_asset/location.html";// H5页面
	
	/**
	 * 获取定位结果
	 *
	 * @return
	 */
	public static synchronized HashMap<String, String> getMyLocationResult(AMapLocation loc) {
		// A null fix and a nonzero error code both give an empty map, never null.
		HashMap<String, String> location = new HashMap<String, String>();
			if (null == loc) {
				return location;
			}
			// 错误码
			if (loc.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				location.put("type", loc.getLocationType() + ""); // 获取当前定位结果来源，如网络定位结果，详见定位类型表
				// Each value is concatenated with "", so a null field becomes the text "null" and
				// a longitude of 116.4 is stored as "116.4".
				location.put("long", loc.getLongitude() + ""); // 获取经度
				location.put("lat", loc.getLatitude() + ""); // 获取纬度
				location.put("accuracy", loc.getAccuracy() + ""); // 获取精度信息
				location.put("provider", loc.getProvider() + "");
				// 非GPS定位时才记录地址信息
				if (!loc.getProvider().equalsIgnoreCase("gps")) {
					location.put("country", loc.getCountry() + ""); // 国家信息
					location.put("province", loc.getProvince() + ""); // 获取省信息
					location.put("city", loc.getCity() + ""); // 城市信息
					location.put("cityCode", loc.getCityCode() + ""); // 城市编码
					location.put("area", loc.getDistrict() + ""); // 城区信息
					location.put("areaCode", loc.getAdCode() + ""); // 地区编码
					location.put("address", loc.getAddress() + ""); // 地址信息
					location.put("pioName", loc.getPoiName() + ""); // 兴趣点
				}
			} else {
				// 解析错误
				location = new HashMap<String, String>();
			}
		return location;
	}
	
	/**
	 * 返回定位，高德地图
	 * 
	 * @param loc
	 * @return
	 */
	public static synchronized String getLocationStr(AMapLocation loc) {
		// Unlike the map form, a null fix gives null here, not an empty result.
		if (null == loc) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// 错误码
		if (loc.getErrorCode() == 0) {
			// 定位成功回调信息，设置相关消息
			sb.append("定位成功" + "\n");
			sb.append("定位类型: " + loc.getLocationType() + "\n");
			sb.append("经    度    : " + loc.getLongitude() + "\n");
			sb.append("纬    度    : " + loc.getLatitude() + "\n");
			sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
			sb.append("提供者    : " + loc.getProvider() + "\n");
			if (loc.getProvider().equalsIgnoreCase("gps")) {
				sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
				sb.append("角    度    : " + loc.getBearing() + "\n");
				// 获取当前提供定位服务的卫星个数
				sb.append("星    数    : " + loc.getSatellites() + "\n");
			} else {
				sb.append("国    家    : " + loc.getCountry() + "\n");
				sb.append("省            : " + loc.getProvince() + "\n");
				sb.append("市            : " + loc.getCity() + "\n");
				sb.append("城市编码 : " + loc.getCityCode() + "\n");
				sb.append("区            : " + loc.getDistrict() + "\n");
				sb.append("区域 码   : " + loc.getAdCode() + "\n");
				sb.append("地    址    : " + loc.getAddress() + "\n");
				sb.append("兴趣点    : " + loc.getPoiName() + "\n");
			}
		} else {
			// 解析错误
			sb.append("定位失败\n");
			// On failure the text holds the code, the error info and the detail string instead of
			// any coordinates.
			sb.append("错误码:" + loc.getErrorCode() + "\n");
			sb.append("错误信息:" + loc.getErrorInfo() + "\n");
			sb.append("错误描述:" + loc.getLocationDetail() + "\n");
		}
		return sb.toString();
	}
}
