/*
 * Turns JSON response text into plain Java collections: HashMaps keyed by field name, lists of
 * such maps, or a single String. Every method is static and stands alone. Each one parses the
 * input with org.json, finds its container (a "list" or "memberinfo" array, or a "dataMap" or
 * "data" object), and copies named fields into fresh maps. Nearly every copied value passes
 * through formateString, so callers get "" instead of null or a literal null text. Almost every
 * method catches any Exception, logs through MyLog.e, and returns an empty collection or ""
 * instead of a partial result, so callers should check for emptiness rather than catch errors.
 */
package com.mitatro.toutiao.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class has no fields, so calls share no state and can be made in any order. The results are
 * new objects that the caller owns.
 */
public class ParseUtil {
		
		/**解析数据**/
		/**
		 * 解析登录参数！
		 * @param objectRunnable
		 * @return
		 */
		public static HashMap<String, String> parseLoginRunnable(String objectRunnable){
			// The map is created before the try block, so the caller gets a non-null map even when
			// parsing fails.
			HashMap<String , String> map = new HashMap<String ,String>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				// getJSONArray throws when "memberinfo" is missing or is not an array, and
				// getJSONObject(0) throws when the array is empty. Both cases end in the catch and
				// return an empty map. Only the first member is read, and any later elements are
				// ignored.
				JSONArray array = object.getJSONArray("memberinfo");
				JSONObject json = array.getJSONObject(0);
				// optString returns "" for a missing key, and formateString then also turns null
				// or a literal "null"/"NULL" text into "". All seven keys are therefore always
				// present on success, possibly with empty values.
				map.put("id", formateString(json.optString("id")));
				map.put("username", formateString(json.optString("username")));
				map.put("pic", formateString(json.optString("pic")));
				map.put("signatrue", formateString(json.optString("signatrue")));
				map.put("mone", formateString(json.optString("mone")));
				map.put("telnumber", formateString(json.optString("telnumber")));
				map.put("nameCkecking", formateString(json.optString("nameCkecking")));
			} catch (Exception e) {
				// Clearing keeps the rule that failure yields an empty map, never a partly filled
				// one, so callers can test isEmpty() to detect a bad response.
				map.clear();
				MyLog.e("DYL", "解析parseLoginRunnable出错");
			}
			return map;
		}
		
		public static List<HashMap<String, String>> parseProductTypeRunnable(String objectRunnable) {
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				// This first map is only a placeholder. The loop replaces it on each pass, so each
				// list entry is a distinct map and later puts never overwrite earlier entries.
				HashMap<String , String> map = new HashMap<String ,String>();
				JSONObject object = new JSONObject(objectRunnable);
				// The array is read from the top-level "list" key. A missing key throws, and the
				// caught exception returns an empty list.
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String ,String>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("type", formateString(json.optString("type")));
					list.add(map);
				}
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseProductTypeRunnable出错");
				// Clearing also drops the elements parsed before the one that failed, so the
				// result is all or nothing. For example, if the 3rd of 5 elements is not a JSON
				// object, the list is emptied rather than holding 2 entries.
				list.clear();
			}
			return list;
		}
			
		/**
		 * Builds the same id/type entries as parseProductTypeRunnable, but reads them from the
		 * "memberinfo" array instead of "list".
		 */
		public static List<HashMap<String, String>> parseTypeRunnable(String objectRunnable) {
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("memberinfo");
				for (int i = 0; i < array.length(); i++) {
					// A new map is declared inside the loop here, which has the same effect as the
					// reassignment pattern used elsewhere: one independent map per element.
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("type", formateString(json.optString("type")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseTypeRunnable出错");
			}
			return list;
		}
		
		/**
		 * The values are Object because "imgs" holds a nested List of HashMap<String, String>,
		 * while every other key holds a String. Callers must cast according to the key.
		 */
		public static List<HashMap<String, Object>> parseShareHistoryRunnable(String objectRunnable){
			List<HashMap<String , Object>> list = new ArrayList<HashMap<String ,Object>>();
			try {
				HashMap<String , Object> map = new HashMap<String ,Object>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String ,Object>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("failCount", formateString(json.optString("failCount")));
					map.put("title", formateString(json.optString("title")));
					map.put("totalCount", formateString(json.optString("totalCount")));
					map.put("okCount", formateString(json.optString("okCount")));
					map.put("reward_money", formateString(json.optString("reward_money")));
					map.put("shareState", formateString(json.optString("shareState")));
					map.put("is_share_money", formateString(json.optString("is_share_money")));
					// Each share entry gets its own image list, built fresh per element so entries
					// never share images.
					List<HashMap<String, String>> listImage = new ArrayList<HashMap<String ,String>>();
					// optJSONArray returns null when "imgs" is absent or not an array. The
					// length() call then throws a NullPointerException, the catch empties the
					// whole result, and an item without images therefore makes the method return
					// an empty list.
					JSONArray arrayImage = json.optJSONArray("imgs");
					for (int j = 0; j < arrayImage.length(); j++) {
						HashMap<String, String> mapImage = new HashMap<String, String>();
						JSONObject jsonImage = arrayImage.getJSONObject(j);
						// The image fields go straight from optString without formateString, so a
						// value arriving as the text "null" is kept as is. This differs from the
						// outer fields.
						mapImage.put("relate_id",jsonImage.optString("relate_id"));
						mapImage.put("pic_small",jsonImage.optString("pic_small"));
						mapImage.put("id",jsonImage.optString("id"));
						mapImage.put("pic_big",jsonImage.optString("pic_big"));
						listImage.add(mapImage);
					}
					// The image list is stored as a value in the Object map, and may be empty when
					// "imgs" is an empty array.
					map.put("imgs", listImage);
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseShareHistoryRunnable出错");
			}
			return list;
		}
		
		
		/**
		 * Sorts each "list" element into one of three shapes: a third-party product, an article
		 * with images, or a placed entry that has links. The shape is told apart by the
		 * "data_from" key and by the "isAddPlace" flag.
		 */
		public static List<HashMap<String, Object>> parseAIProductRunnable(String objectRunnable){
			List<HashMap<String , Object>> list = new ArrayList<HashMap<String ,Object>>();
			try {
				HashMap<String , Object> map = new HashMap<String ,Object>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String ,Object>();
					JSONObject json = array.getJSONObject(i);
					// data_from is compared before formateString is applied, and equalsIgnoreCase
					// means "third", "Third" and "THIRD" all select the third-party branch. Any
					// other value, including "", falls through to the links test.
					String data_from = json.optString("data_from");
					if ("third".equalsIgnoreCase(data_from)) {
						map.put("image", formateString(json.optString("image")));
						map.put("price", formateString(json.optString("price")));
						map.put("mall", formateString(json.optString("mall")));
						map.put("prourl", formateString(json.optString("prourl")));
						map.put("title", formateString(json.optString("title")));
						map.put("sales", formateString(json.optString("sales")));
						map.put("data_from", formateString(json.optString("data_from")));
						// The third-party entry is added here. The other two branches are added
						// once at the shared add below, so each element appears exactly once in
						// the result.
						list.add(map);
					} else {
						String links = json.optString("links");
						// CommonUtil.isEmpty decides the branch. When it reports links as empty,
						// the element is read as an article with id, title, images and counters.
						// Otherwise it is read as a placed entry with pic, links and size fields.
						if (CommonUtil.isEmpty(links)) {
							map.put("id", formateString(json.optString("id")));
							map.put("title", formateString(json.optString("title")));
							List<HashMap<String, String>> listImage = new ArrayList<HashMap<String ,String>>();
							JSONArray arrayImage = json.optJSONArray("imgs");
							// An article element without an "imgs" array makes optJSONArray return
							// null here. The resulting exception empties the entire list, not just
							// this item.
							for (int j = 0; j < arrayImage.length(); j++) {
								HashMap<String, String> mapImage = new HashMap<String, String>();
								JSONObject jsonImage = arrayImage.getJSONObject(j);
								mapImage.put("pic_small",jsonImage.optString("pic_small"));
								mapImage.put("pic_big",jsonImage.optString("pic_big"));
								listImage.add(mapImage);
							}
							map.put("imgs", listImage);
							map.put("author", formateString(json.optString("author")));
							map.put("source", formateString(json.optString("source")));
							map.put("play_tour", formateString(json.optString("play_tour")));
							map.put("recommend", formateString(json.optString("recommend")));
							map.put("time", formateString(json.optString("time")));
							map.put("systime", formateString(json.optString("systime")));
							map.put("watch", formateString(json.optString("watch")));
							map.put("shared", formateString(json.optString("shared")));
							map.put("play_tour", formateString(json.optString("play_tour")));
							// The flag is stored as the text "false" or "true", not a Boolean, so
							// readers must compare strings. This branch always writes "false".
							map.put("isAddPlace", "false");
						} else {
							// The placed-entry branch copies only id, pic, systime, links, height
							// and weight, and sets isAddPlace to "true".
							map.put("id", formateString(json.optString("id")));
							map.put("pic", formateString(json.optString("pic")));
							map.put("systime", formateString(json.optString("systime")));
							map.put("links", formateString(json.optString("links")));
							map.put("height", formateString(json.optString("height")));
							map.put("weight", formateString(json.optString("weight")));
							map.put("isAddPlace", "true");
						}
						// This add serves both non-third branches, which is why the third-party
						// branch adds its own map above.
						list.add(map);
					}
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseAIProductRunnable出错");
			}
			return list;
		}
		
		/**
		 * Each "list" element becomes exactly one map, of one of four kinds, checked in a fixed
		 * order. The first kind has a "rankList" key, the next a "newStyleList" key, then an
		 * article (isAddPlace "false") when links is empty, and otherwise a placed entry
		 * (isAddPlace "true").
		 */
		public static List<HashMap<String, Object>> parseJSPProductRunnable(String objectRunnable) {
			List<HashMap<String , Object>> list = new ArrayList<HashMap<String ,Object>>();
			try {
				// The map starts as null and is assigned at the top of every iteration, so no
				// element reuses another's map.
				HashMap<String , Object> map = null;
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String ,Object>();
					 JSONObject json = array.getJSONObject(i);
					 // links is read raw, and it matters only if neither nested list is present.
					 String links  = json.optString("links");
					 JSONArray rankList = json.optJSONArray("rankList");
					 JSONArray newStyleList = json.optJSONArray("newStyleList");
					 // The order of these tests is the priority. For example, an element carrying
					 // both "rankList" and "links" yields a map whose only key is "rankList",
					 // without id, title or isAddPlace. optJSONArray returns null both for an
					 // absent key and for a non-array value.
					 if(rankList != null){
						 List<HashMap<String, String>> lists = new ArrayList<HashMap<String ,String>>();
						 for (int j = 0; j <rankList.length(); j++) {
							 // getJSONObject throws if a rankList entry is not an object, and that
							 // failure clears the whole result.
							 JSONObject rank = rankList.getJSONObject(j);
							 HashMap<String, String> productMap = new HashMap<String, String>();
							 // A rank entry gets ten product_* fields, including product_feature
							 // and product_type, which the newStyleList entries below do not have.
							 productMap.put("product_sell_price", formateString(rank.optString("product_sell_price")));
							 productMap.put("product_feature", formateString(rank.optString("product_feature")));
							 productMap.put("product_target_value", formateString(rank.optString("product_target_value")));
							 productMap.put("product_enable", formateString(rank.optString("product_enable")));
							 productMap.put("product_type", formateString(rank.optString("product_type")));
							 productMap.put("product_target_type", formateString(rank.optString("product_target_type")));
							 productMap.put("product_orderby", formateString(rank.optString("product_orderby")));
							 productMap.put("product_title", formateString(rank.optString("product_title")));
							 productMap.put("product_original_price", formateString(rank.optString("product_original_price")));
							 productMap.put("product_img", formateString(rank.optString("product_img")));
							 lists.add(productMap);
						}
						// The nested list is stored under the same key it came from, so callers
						// can tell the kind of entry by which key is present.
						map.put("rankList",lists);
					 }else if(newStyleList != null){
						 List<HashMap<String, String>> lists = new ArrayList<HashMap<String ,String>>();
						 for (int j = 0; j <newStyleList.length(); j++) {
							 // A newStyleList entry carries an "id" field but no product_feature
							 // or product_type. Code reading these maps must not assume the two
							 // nested shapes match.
							 JSONObject newStyle = newStyleList.getJSONObject(j);
							 HashMap<String, String> productMap = new HashMap<String, String>();
							 productMap.put("product_sell_price", formateString(newStyle.optString("product_sell_price")));
							 productMap.put("product_target_value", formateString(newStyle.optString("product_target_value")));
							 productMap.put("product_enable", formateString(newStyle.optString("product_enable")));
							 productMap.put("product_target_type", formateString(newStyle.optString("product_target_type")));
							 productMap.put("product_orderby", formateString(newStyle.optString("product_orderby")));
							 productMap.put("id", formateString(newStyle.optString("id")));
							 productMap.put("product_title", formateString(newStyle.optString("product_title")));
							 productMap.put("product_original_price", formateString(newStyle.optString("product_original_price")));
							 productMap.put("product_img", formateString(newStyle.optString("product_img")));
							 lists.add(productMap);
						}
						// A map built here holds only "newStyleList", with no top-level id or
						// isAddPlace flag.
						map.put("newStyleList",lists);
					 }
					 else  if (CommonUtil.isEmpty(links)) {
							map.put("id", formateString(json.optString("id")));
							map.put("title", formateString(json.optString("title")));
							List<HashMap<String, String>> listImage = new ArrayList<HashMap<String ,String>>();
							JSONArray arrayImage = json.optJSONArray("imgs");
							// As in the other article parsers, a missing "imgs" array leads to a
							// null receiver here, and the catch then empties the whole list.
							for (int j = 0; j < arrayImage.length(); j++) {
								HashMap<String, String> mapImage = new HashMap<String, String>();
								JSONObject jsonImage = arrayImage.getJSONObject(j);
								mapImage.put("pic_small",jsonImage.optString("pic_small"));
								mapImage.put("pic_big",jsonImage.optString("pic_big"));
								listImage.add(mapImage);
							}
							map.put("imgs", listImage);
							map.put("author", formateString(json.optString("author")));
							map.put("source", formateString(json.optString("source")));
							map.put("play_tour", formateString(json.optString("play_tour")));
							map.put("recommend", formateString(json.optString("recommend")));
							map.put("time", formateString(json.optString("time")));
							map.put("systime", formateString(json.optString("systime")));
							map.put("watch", formateString(json.optString("watch")));
							map.put("shared", formateString(json.optString("shared")));
							map.put("play_tour", formateString(json.optString("play_tour")));
							map.put("isAddPlace", "false");
						} else {
							// The placed-entry shape here also carries source_name and title,
							// which parseAIProductRunnable's placed entries do not. Readers should
							// not reuse one shape's key set for the other.
							map.put("id", formateString(json.optString("id")));
							map.put("pic", formateString(json.optString("pic")));
							map.put("systime", formateString(json.optString("systime")));
							map.put("source_name", formateString(json.optString("source_name")));
							map.put("links", formateString(json.optString("links")));
							map.put("height", formateString(json.optString("height")));
							map.put("weight", formateString(json.optString("weight")));
							map.put("title", formateString(json.optString("title")));
							map.put("isAddPlace", "true");
						}
					 // A single add at the end covers all four branches, so every element produces
					 // one map even when it matches no field-bearing branch.
					 list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseJSPProductRunnable出错");
			}
			return list;
		}
		
		/**
		 * All values are Strings because no nested lists are built. Articles carry pic and pic1
		 * directly instead of an "imgs" array.
		 */
		public static List<HashMap<String, String>> parseProductRunnable(String objectRunnable){
			List<HashMap<String , String>> list = new ArrayList<HashMap<String ,String>>();
			try {
				HashMap<String , String> map = new HashMap<String ,String>();
				JSONObject object = new JSONObject(objectRunnable);
				// The source array is "memberinfo"; a response that only has "list" throws here
				// and yields an empty list.
				JSONArray array = object.getJSONArray("memberinfo");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String ,String>();
					JSONObject json = array.getJSONObject(i);
					String links = json.optString("links");
					// CommonUtil.isEmpty on the raw links value decides the shape. An article gets
					// isAddPlace "false", and an entry with links gets isAddPlace "true" plus only
					// pic, links, height, title, systime and source_name.
					if (CommonUtil.isEmpty(links)) {
						map.put("id", formateString(json.optString("id")));
						map.put("title", formateString(json.optString("title")));
						map.put("pic", formateString(json.optString("pic")));
						map.put("pic1", formateString(json.optString("pic1")));
						map.put("author", formateString(json.optString("author")));
						map.put("source", formateString(json.optString("source")));
						map.put("play_tour", formateString(json.optString("play_tour")));
						map.put("recommend", formateString(json.optString("recommend")));
						map.put("time", formateString(json.optString("time")));
						map.put("pinglun", formateString(json.optString("pinglun")));
						// The article branch reads systime from the top-level object, so every
						// article in one response shares that value. The links branch reads
						// systime from each element instead.
						map.put("systime", formateString(object.optString("systime")));
						map.put("watch", formateString(json.optString("watch")));
						map.put("isAddPlace", "false");
					} else {
						map.put("pic", formateString(json.optString("pic")));
						map.put("links", formateString(json.optString("links")));
						map.put("height", formateString(json.optString("height")));
						map.put("title", formateString(json.optString("title")));
						map.put("systime", formateString(json.optString("systime")));
						map.put("source_name", formateString(json.optString("source_name")));
						map.put("isAddPlace", "true");
					}
					// One map per element is added whatever the branch, so the list length equals
					// the array length on success.
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseProductRunnable出错");
			}
			return list;
		}
		
		/**如果字符为空或null，返回""**/
		private static String formateString(String str) {
			// Both null and the exact texts "null" and "NULL" map to "", and any other string is
			// returned unchanged. For example, null gives "", "NULL" gives "", but "Null" and "
			// null" are returned as they are, because the checks are case-sensitive exact matches.
			if (str != null && !"null".equals(str) && !"NULL".equals(str)) {
				return str;
			}
			return "";
		}
		
		/**
		 * Reads id, title, count and time from each "memberinfo" element. Any failure returns an
		 * empty list.
		 */
		public static List<HashMap<String, String>> parseUserHelpRunnable(String objectRunnable){
			List<HashMap<String ,String>> list = new ArrayList<HashMap<String, String>>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("memberinfo");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String, String>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("title", formateString(json.optString("title")));
					map.put("count", formateString(json.optString("count")));
					map.put("time", formateString(json.optString("time")));
					list.add(map);
				}
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseUserHelpRunnable出错");
				list.clear();
			}
			return list;
		}

		/***
		 * 解析rotation内容
		 * @param objectRunnable
		 * @return
		 */
		public static ArrayList<HashMap<String, String>> parseListInformationLooperRunnable(String objectRunnable){
			// The declared return type is ArrayList rather than List, so callers can use
			// ArrayList-specific methods without a cast.
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String, String>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					// The keys keep the response's own spelling, with "scrol" in two keys and
					// "scroll" in another. Callers must look up these exact strings.
					map.put("scrolImgUrl", formateString(json.optString("scrolImgUrl")));
					map.put("scrolContent", formateString(json.optString("scrolContent")));
					map.put("scrollUrl", formateString(json.optString("scrollUrl")));
					
					// The type is read from "scrol_type" first. When CommonUtil.isTypeEmpty judges
					// that value empty, "scrollType" is read instead, so responses that use either
					// spelling produce a value.
					String scrollType = formateString(json.optString("scrol_type"));
					if (CommonUtil.isTypeEmpty(scrollType)) {
						scrollType = formateString(json.optString("scrollType"));
					}
					// The chosen value is stored under both spellings, so code looking up either
					// "scrol_type" or "scrollType" sees the same string.
					map.put("scrol_type", scrollType);
					map.put("scrollType", scrollType);
					
					list.add(map);
				}
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseListInformationLooperRunnable出错");
				list.clear();
			}
			return list;
		}
		
		
		/**
		 * Each element yields id, category_name and category_pid as Strings in an Object-typed
		 * map. No nested values are added.
		 */
		public static ArrayList<HashMap<String, Object>> parseListAiCategoryRunnable(String objectRunnable){
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String, Object>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("category_name", formateString(json.optString("category_name")));
					map.put("category_pid", formateString(json.optString("category_pid")));
					list.add(map);
				}
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseListAiCategoryRunnable出错");
				list.clear();
			}
			return list;
		}
		
		/**
		 * Each element yields id, category_id, tag_type and tag_name. Any parse error clears the
		 * list and logs.
		 */
		public static ArrayList<HashMap<String, Object>> parseListAiTAGCategoryRunnable(String objectRunnable){
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String, Object>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("category_id", formateString(json.optString("category_id")));
					map.put("tag_type", formateString(json.optString("tag_type")));
					map.put("tag_name", formateString(json.optString("tag_name")));
					list.add(map);
				}
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseListAiTAGCategoryRunnable出错");
				list.clear();
			}
			return list;
		}
		
		
		
		/**
		 * Splits "list" elements into content items and other items by the isAd field. The two
		 * kinds of map have different key sets, and both carry isAd and systime.
		 */
		public static List<HashMap<String, Object>> parseListInformationRunnable(String objectRunnable){
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String, Object>();
					JSONObject json = array.getJSONObject(i);
					// isAd is normalised first, so a missing or literal null value becomes "" and
					// fails the "false" test.
					String isAd = formateString(json.optString("isAd"));
					// Only a case-insensitive "false" selects the content branch. For example,
					// "FALSE" gives a content item, while "", "true" or "0" all go to the other
					// branch.
					if ("false".equalsIgnoreCase(isAd)) {
						map.put("id", formateString(json.optString("id")));
						map.put("pName", formateString(json.optString("pName")));
						map.put("pViewed", formateString(json.optString("pViewed")));
						map.put("pPublicTime", formateString(json.optString("pPublicTime")));
						map.put("pShared", formateString(json.optString("pShared")));
						map.put("pFrom", formateString(json.optString("pFrom")));
						map.put("pContent", formateString(json.optString("pContent")));
						map.put("pRelateType", formateString(json.optString("pRelateType")));
						map.put("canshare", formateString(json.optString("canshare")));
						map.put("isAd", formateString(json.optString("isAd")));
						// The image list is built per content item. Its entries keep id,
						// relate_id, pic_small and pic_big without formateString.
						List<HashMap<String, String>> listImage = new ArrayList<HashMap<String ,String>>();
						JSONArray arrayImage = json.optJSONArray("imgs");
						// A content item lacking "imgs" gives a null array here, and the resulting
						// exception empties the entire list.
						for (int j = 0; j < arrayImage.length(); j++) {
							HashMap<String, String> mapImage = new HashMap<String, String>();
							JSONObject jsonImage = arrayImage.getJSONObject(j);
							mapImage.put("id",jsonImage.optString("id"));
							mapImage.put("relate_id",jsonImage.optString("relate_id"));
							mapImage.put("pic_small",jsonImage.optString("pic_small"));
							mapImage.put("pic_big",jsonImage.optString("pic_big"));
							listImage.add(mapImage);
						}
						map.put("imgs", listImage);
						map.put("systime", formateString(json.optString("systime")));
					} else {
						//广告
						map.put("weight", formateString(json.optString("weight")));
						map.put("endtime", formateString(json.optString("endtime")));
						map.put("pid", formateString(json.optString("pid")));
						map.put("cate_id", formateString(json.optString("cate_id")));
						map.put("pic", formateString(json.optString("pic")));
						map.put("systime", formateString(json.optString("systime")));
						map.put("source_name", formateString(json.optString("source_name")));
						map.put("cart", formateString(json.optString("cart")));
						map.put("links", formateString(json.optString("links")));
						map.put("id", formateString(json.optString("id")));
						map.put("time", formateString(json.optString("time")));
						map.put("isAd", formateString(json.optString("isAd")));
						map.put("height", formateString(json.optString("height")));
						map.put("title", formateString(json.optString("title")));
					}
					// Both branches fall through to this single add, giving one map per element.
					list.add(map);
				}
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseListInformationRunnable出错");
				list.clear();
			}
			return list;
		}
		
		/**
		 * Each element yields id, userId, sysTime, userPic and userName. Note the camel-case
		 * "sysTime" key, which differs from the "systime" used elsewhere.
		 */
		public static List<HashMap<String, String>> parseListDeFriend(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String, String>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("userId", formateString(json.optString("userId")));
					map.put("sysTime", formateString(json.optString("sysTime")));
					map.put("userPic", formateString(json.optString("userPic")));
					map.put("userName", formateString(json.optString("userName")));
					list.add(map);
				}
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseListDeFriend出错");
				list.clear();
			}
			return list;
		}
		
		/**
		 * Copies ten video_* and related fields per element as Strings into Object-typed maps. A
		 * failure anywhere empties the list.
		 */
		public static List<HashMap<String,Object>> parseListVideoRunnable(String objectRunnable){
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String, Object>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("video_name",formateString(json.optString("video_name")));
					map.put("video_url",formateString(json.optString("video_url")));
					map.put("video_img",formateString(json.optString("video_img")));
					map.put("video_public_time",formateString(json.optString("video_public_time")));
					map.put("video_author",formateString(json.optString("video_author")));
					map.put("video_view",formateString(json.optString("video_view")));
					map.put("video_status",formateString(json.optString("video_status")));
					map.put("is_video_live",formateString(json.optString("is_video_live")));
					map.put("video_play_type",formateString(json.optString("video_play_type")));
					list.add(map);
				}
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseListVideoRunnable出错");
				list.clear();
			}
			return list;
		}
		
		/**
		 * Reads a single record from the top-level "dataMap" object, not from an array, and
		 * returns it as one map with a nested "imgs" list.
		 */
		public static HashMap<String,Object> parseInformationDetailRunnable(String objectRunnable){
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				map  = new HashMap<String, Object>();
				// optJSONObject returns null when "dataMap" is missing or not an object. The next
				// optString call then throws, and the catch returns an empty map.
				JSONObject josnMap = object.optJSONObject("dataMap");
				map.put("id", formateString(josnMap.optString("id")));
				map.put("pName", formateString(josnMap.optString("pName")));
				map.put("pViewed", formateString(josnMap.optString("pViewed")));
				map.put("pPublicTime", formateString(josnMap.optString("pPublicTime")));
				map.put("pShared", formateString(josnMap.optString("pShared")));
				map.put("pFrom", formateString(josnMap.optString("pFrom")));
				map.put("pContent", formateString(josnMap.optString("pContent")));
				map.put("pRelateType", formateString(josnMap.optString("pRelateType")));
				List<HashMap<String,String>> listimage = new ArrayList<HashMap<String,String>> ();
				// A missing "imgs" array likewise throws at length(), so the whole map is cleared
				// rather than returned without images.
				JSONArray array =josnMap.optJSONArray("imgs");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String,String> mapImage = new HashMap<String, String>();
					JSONObject json = array.getJSONObject(i);
					// Image fields skip formateString, so they keep exactly what optString
					// returns.
					mapImage.put("id", json.optString("id"));
					mapImage.put("relate_id", json.optString("relate_id"));
					mapImage.put("pic_small", json.optString("pic_small"));
					mapImage.put("pic_big", json.optString("pic_big"));
					listimage.add(mapImage);
				}
				map.put("imgs", listimage);
				map.put("isAd", formateString(josnMap.optString("isAd")));
				map.put("systime", formateString(josnMap.optString("systime")));
				map.put("praiseCount", formateString(josnMap.optString("praiseCount")));
				map.put("isPraised", formateString(josnMap.optString("isPraised")));
				map.put("webUrl", formateString(josnMap.optString("webUrl")));
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseInformationDetailRunnable出错");
				map.clear();
			}
			return map;
		}
		
		/**
		 * Each "list" element becomes id, title and an "imgs" list holding only pic_small and
		 * pic_big.
		 */
		public static List<HashMap<String, Object>> parseInformationProduct(String objectRunnable){
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String, Object>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("title", formateString(json.optString("title")));
					JSONArray imgArray = json.optJSONArray("imgs");
					List<HashMap<String, String>> imgslist = new ArrayList<HashMap<String, String>>();
					// An element without "imgs" makes imgArray null, and the exception clears
					// every entry parsed so far.
					for (int j = 0; j < imgArray.length(); j++) {
						HashMap<String, String> imgMap = new HashMap<String, String>();
						JSONObject img = imgArray.getJSONObject(j);
						imgMap.put("pic_small", img.optString("pic_small"));
						imgMap.put("pic_big", img.optString("pic_big"));
						imgslist.add(imgMap);
					}
					map.put("imgs",imgslist);
					list.add(map);
				}
				
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseInformationProduct出错");
				list.clear();
			}
			return list;
		}
		
		/**
		 * Copies twelve comment fields per element. Each entry's systime comes from the element
		 * itself, not from the top-level object.
		 */
		public static List<HashMap<String, Object>> parseInformationRecommand(String objectRunnable){
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String, Object>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("uid", formateString(json.optString("uid")));
					map.put("cCommTime", formateString(json.optString("cCommTime")));
					map.put("systime", formateString(json.optString("systime")));
					map.put("cCommMsgCount", formateString(json.optString("cCommMsgCount")));
					map.put("cCommTxt", formateString(json.optString("cCommTxt")));
					map.put("pid", formateString(json.optString("pid")));
					map.put("cCommProud", formateString(json.optString("cCommProud")));
					map.put("headPic", formateString(json.optString("headPic")));
					map.put("username", formateString(json.optString("username")));
					map.put("parent_username", formateString(json.optString("parent_username")));
					map.put("isPraised", formateString(json.optString("isPraised")));
					list.add(map);
				}
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseInformationRecommand出错");
				list.clear();
			}
			return list;
		}
		
		/**
		 * Returns the "count" text of the first "memberinfo" element, or "" when there is none.
		 */
		public static String parseGetWebTextRunnable(String objectRunnable){
			String str = "";
			try {
				JSONObject object = new JSONObject(objectRunnable);
				// Unlike most methods, this uses optJSONArray and a null and length guard, so a
				// missing or empty "memberinfo" returns "" without going through the catch.
				JSONArray array = object.optJSONArray("memberinfo");
				if (array != null && array.length() > 0) {
					JSONObject json = array.getJSONObject(0);
					// The "" fallback applies when "count" is absent. This value is not passed
					// through formateString.
					str = json.optString("count", "");
				}
			} catch (Exception e) {
				MyLog.e("DYL","解析parseGetWebTextRunnable出错");
				str = "";
			}
			return str;
		}
		
		/**
		 * Returns dataMap.content, or "" if the input is not JSON or dataMap is absent. The absent
		 * case surfaces as an exception on the null json reference.
		 */
		public static String parseGetParseWebTxtRunnable(String objectRunnable){
			String str = "";
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONObject json = object.optJSONObject("dataMap");
				 str = formateString(json.optString("content"));
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseGetParseWebTxtRunnable出错");
				str = "";
			}
			return str;
		}
		
		/**
		 * Same shape as parseGetParseWebTxtRunnable, but returns dataMap.company.
		 */
		public static String parseGetParseWebTxtTitleRunnable(String objectRunnable){
			String str = "";
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONObject json = object.optJSONObject("dataMap");
				 str = formateString(json.optString("company"));
			} catch (Exception e) {
				MyLog.e("DYL", "parseGetParseWebTxtTitleRunnable");
				str = "";
			}
			return str;
		}

		/**
		 * Flattens the single "dataMap" object into one map with about thirty String fields and a
		 * nested "imgs" list. Any failure, including a missing dataMap or imgs, returns an empty
		 * map.
		 */
		public static HashMap<String, Object> parseDetailsRunnable_Common(String objectRunnable){
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			try {
				JSONObject jsonObject = new JSONObject(objectRunnable);
				JSONObject json = jsonObject.optJSONObject("dataMap");

				hashMap.put("id", formateString(json.optString("id")));
				hashMap.put("tid", formateString(json.optString("tid")));
				hashMap.put("title", formateString(json.optString("title")));

				List<HashMap<String, String>> listImage = new ArrayList<HashMap<String, String>>();
				JSONArray arrayImage = json.optJSONArray("imgs");
				// arrayImage is null when "imgs" is missing, and length() then throws, so the
				// whole detail map is cleared, not just the images.
				for (int j = 0; j < arrayImage.length(); j++) {
					HashMap<String, String> mapImage = new HashMap<String, String>();
					JSONObject jsonImage = arrayImage.getJSONObject(j);
					mapImage.put("pic_small",jsonImage.optString("pic_small"));
					mapImage.put("pic_big",jsonImage.optString("pic_big"));
					listImage.add(mapImage);
				}
				hashMap.put("imgs", listImage);

				hashMap.put("crowdfund", formateString(json.optString("crowdfund")));
				hashMap.put("price", formateString(json.optString("price")));
				hashMap.put("hprice", formateString(json.optString("hprice")));
				hashMap.put("author", formateString(json.optString("author")));
				hashMap.put("source", formateString(json.optString("source")));
				hashMap.put("evatype", formateString(json.optString("evatype")));
				hashMap.put("links", formateString(json.optString("links")));
				hashMap.put("shoplink", formateString(json.optString("shoplink")));
				hashMap.put("parameter", formateString(json.optString("parameter")));
				hashMap.put("recommend", formateString(json.optString("recommend")));
				hashMap.put("play_tour", formateString(json.optString("play_tour")));
				hashMap.put("play_money", formateString(json.optString("play_money")));
				hashMap.put("plcount", formateString(json.optString("plcount")));
				hashMap.put("play_money", formateString(json.optString("play_money")));
				hashMap.put("share", formateString(json.optString("share")));
				hashMap.put("evaluat", formateString(json.optString("evaluat")));
				hashMap.put("cbool", formateString(json.optString("cbool")));
				hashMap.put("canshare", formateString(json.optString("canshare")));
				hashMap.put("time", formateString(json.optString("time")));
				hashMap.put("product_intro", formateString(json.optString("product_intro")));
				hashMap.put("product_note", formateString(json.optString("product_note")));
				hashMap.put("product_evaluation", formateString(json.optString("product_evaluation")));
				hashMap.put("secondhand_price", formateString(json.optString("secondhand_price")));
				hashMap.put("secondhand_target", formateString(json.optString("secondhand_target")));
				// The "1" fallback means a response without showtype still yields "1", while an
				// explicit literal null text becomes "" through formateString.
				hashMap.put("showtype", formateString(json.optString("showtype","1")));
			} catch (Exception e) {
				hashMap.clear();
				MyLog.e("DYL", "解析parseDetailsRunnable_Common出错");
			}
			return hashMap;
		}

		/**
		 * Each "list" element must contain both "question" and "reply" objects. The question map
		 * gets content and servert_time, and the reply map only content.
		 */
		public static List<HashMap<String, Object>> parseProductQuestionRunnable(String objectRunnable){
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String ,Object>>();
			try {
				JSONObject jsonObject = new JSONObject(objectRunnable);
				JSONArray array = jsonObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					// optJSONObject(i) returns null for a non-object element instead of throwing,
					// and the later field access then throws into the catch.
					JSONObject json = array.optJSONObject(i);
					
					HashMap<String, String> hashQuestion= new HashMap<String, String>();
					// A missing "question" (or "reply" below) leaves a null object, whose
					// optString call throws and empties the entire list.
					JSONObject question = json.optJSONObject("question");
					hashQuestion.put("content",formateString(question.optString("content")));
					hashQuestion.put("servert_time",formateString(question.optString("servert_time")));
					// Each entry's values are themselves HashMap<String, String>, stored under
					// "question" and "reply", so callers cast them per key.
					hashMap.put("question", hashQuestion);
					
					HashMap<String, String> hashReply= new HashMap<String, String>();
					JSONObject reply = json.optJSONObject("reply");
					hashReply.put("content",formateString(reply.optString("content")));
					hashMap.put("reply", hashReply);
					list.add(hashMap);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseProductQuestionRunnable出错");
			}
			return list;
		}
		
		/**
		 * Each related item yields id, title and an "imgs" list of pic_small/pic_big. An item
		 * without "imgs" causes an empty result.
		 */
		public static List<HashMap<String, Object>> parseDetailsRunnable_Relate(String objectRunnable){
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String ,Object>>();
			try {
				JSONObject jsonObject = new JSONObject(objectRunnable);
				JSONArray array = jsonObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();

					JSONObject json = array.optJSONObject(i);
					hashMap.put("id", formateString(json.optString("id")));
					hashMap.put("title", formateString(json.optString("title")));

					List<HashMap<String, String>> listImage = new ArrayList<HashMap<String, String>>();
					JSONArray arrayImage = json.optJSONArray("imgs");
					for (int j = 0; j < arrayImage.length(); j++) {
						HashMap<String, String> mapImage = new HashMap<String, String>();
						JSONObject jsonImage = arrayImage.getJSONObject(j);
						mapImage.put("pic_small",jsonImage.optString("pic_small"));
						mapImage.put("pic_big",jsonImage.optString("pic_big"));
						listImage.add(mapImage);
					}
					hashMap.put("imgs", listImage);

					list.add(hashMap);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseDetailsRunnable_Relate出错");
			}
			return list;
		}
		
		/**
		 * Copies five lottery fields per "list" element, keeping the response's "isSucess"
		 * spelling as the key.
		 */
		public static List<HashMap<String, String>> parseLotteryRunnable(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String ,String>>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map =  new HashMap<String, String>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("lottery_bgcolor", formateString(json.optString("lottery_bgcolor")));
					map.put("lottery_txt", formateString(json.optString("lottery_txt")));
					map.put("lottery_img", formateString(json.optString("lottery_img")));
					map.put("isSucess", formateString(json.optString("isSucess")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseLotteryRunnable出错");
			}
			return list;
			
		}
		
		/**
		 * Copies comment fields from "memberinfo", including pcount, for each element.
		 */
		public static List<HashMap<String, String>> parsePropingLunRunnable(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("memberinfo");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("pid", formateString(json.optString("pid")));
					map.put("uid", formateString(json.optString("uid")));
					map.put("content", formateString(json.optString("content")));
					map.put("likeuser", formateString(json.optString("likeuser")));
					map.put("time", formateString(json.optString("time")));
					map.put("username", formateString(json.optString("username")));
					map.put("pic", formateString(json.optString("pic")));
					map.put("like", formateString(json.optString("like")));
					map.put("bool", formateString(json.optString("bool")));
					map.put("pcount", formateString(json.optString("pcount")));
					// systime is taken from the top-level object, so every entry in one response
					// carries the same systime value.
					map.put("systime", formateString(object.optString("systime")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parsePropingLunRunnable出错");
			}
			return list;
		}
		/**
		 * Same as parsePropingLunRunnable except that pcount is not copied. Entries again share
		 * the top-level systime.
		 */
		public static List<HashMap<String, String>> PropingLunInfoRunnable(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("memberinfo");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("pid", formateString(json.optString("pid")));
					map.put("uid", formateString(json.optString("uid")));
					map.put("content", formateString(json.optString("content")));
					map.put("likeuser", formateString(json.optString("likeuser")));
					map.put("time", formateString(json.optString("time")));
					map.put("username", formateString(json.optString("username")));
					map.put("pic", formateString(json.optString("pic")));
					map.put("like", formateString(json.optString("like")));
					map.put("bool", formateString(json.optString("bool")));
					map.put("systime", formateString(object.optString("systime")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析PropingLunInfoRunnable出错");
			}
			return list;
		}
		
		/**
		 * Reads the "data" object (not "dataMap") and returns count, like and cbool. A missing
		 * "data" key throws and yields an empty map.
		 */
		public static HashMap<String, String> PropingLunInfoDataRunnable(String objectRunnable){
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONObject json = object.getJSONObject("data");
				map.put("count", formateString(json.optString("count")));
				map.put("like", formateString(json.optString("like")));
				// cbool falls back to "false" when the key is absent, so on success this key is
				// never empty unless the response sends an empty or null value.
				map.put("cbool", formateString(json.optString("cbool","false")));
			} catch (Exception e) {
				map.clear();
				MyLog.e("DYL", "解析PropingLunInfoDataRunnable出错");
			}
			return map;
		}
		
		/**
		 * Reads eight fields straight from the top-level object, with no container key. A missing
		 * field gives "" rather than failing, so only malformed JSON empties the map.
		 */
		public static HashMap<String, String> parseMyMoneyRunnable(String objectRunnable){
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				map.put("AllMoney", formateString(object.optString("AllMoney")));
				map.put("TodayMoney", formateString(object.optString("TodayMoney")));
				map.put("YesterdayMoney", formateString(object.optString("YesterdayMoney")));
				map.put("MonthMoney", formateString(object.optString("MonthMoney")));
				map.put("LastMoney", formateString(object.optString("LastMoney")));
				map.put("Cardinality", formateString(object.optString("Cardinality")));
				map.put("shareMoney", formateString(object.optString("shareMoney")));
				map.put("shareTimeLeft", formateString(object.optString("shareTimeLeft")));
			} catch (Exception e) {
				map.clear();
				MyLog.e("DYL", "解析parseMyMoneyRunnable出错");
			}
			return map;
		}
		
		/**
		 * Copies seven message fields per "list" element into Object-typed maps whose values are
		 * all Strings.
		 */
		public static List<HashMap<String, Object>> parseCustomerServerRunnable(String objectRunnable) {
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject json = array.getJSONObject(i);
					map.put("from_type", formateString(json.optString("from_type")));
					map.put("read_state", formateString(json.optString("read_state")));
					map.put("user_id", formateString(json.optString("user_id")));
					map.put("ctime", formateString(json.optString("ctime")));
					map.put("id", formateString(json.optString("id")));
					map.put("public_time", formateString(json.optString("public_time")));
					map.put("content", formateString(json.optString("content")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseCustomerServerRunnable出错");
			}
			return list;
		}
		
		/**
		 * Copies id, title, content, time, readstatus and pic from each "memberinfo" element.
		 */
		public static List<HashMap<String, String>> parseMessageRunnable(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("memberinfo");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json = array.getJSONObject(i);
					map.put("id", formateString(json.optString("id")));
					map.put("title", formateString(json.optString("title")));
					map.put("content", formateString(json.optString("content")));
					map.put("time", formateString(json.optString("time")));
					map.put("readstatus", formateString(json.optString("readstatus")));
					map.put("pic", formateString(json.optString("pic")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseMessageRunnable出错");
			}
			return list;
		}
		
		/**
		 * Accepts "memberinfo" either as one object or as an array whose first element is used,
		 * trying the object form first.
		 */
		public static HashMap<String, String> parseAddRunnable(String objectRunnable){
			
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				// getJSONObject throws when "memberinfo" is an array, and that first failure is
				// cleared silently, without logging.
				JSONObject json = new JSONObject(objectRunnable).getJSONObject("memberinfo");
				map.put("id", formateString(json.optString("id")));
				map.put("pic", formateString(json.optString("pic")));
				map.put("height", formateString(json.optString("height")));
				map.put("links", formateString(json.optString("links")));
				map.put("cate_id", formateString(json.optString("cate_id")));
			} catch (Exception e) {
				map.clear();
			}
			// The array form is tried when CommonUtil.isTypeEmpty judges the map empty, which is
			// the case after the clear above.
			if (CommonUtil.isTypeEmpty(map)) {
				try {
					// Only the first array element is read, and a missing or empty array throws
					// here. This second failure is the one that gets logged.
					JSONObject json = new JSONObject(objectRunnable).getJSONArray("memberinfo").getJSONObject(0);
					map.put("id", formateString(json.optString("id")));
					map.put("pic", formateString(json.optString("pic")));
					map.put("height", formateString(json.optString("height")));
					map.put("links", formateString(json.optString("links")));
					map.put("cate_id", formateString(json.optString("cate_id")));
				} catch (Exception e) {
					map.clear();
					MyLog.e("DYL", "解析parseAddRunnable出错");
				}
			}
			return map;
		}
		
		/**
		 * Flattens the "dataMap" object into twelve String fields. A missing dataMap leaves child
		 * null, and the first optString throws, which empties the map.
		 */
		public static HashMap<String, String> parseJspAdRunnable(String objectRunnable){
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject child = new JSONObject(objectRunnable).optJSONObject("dataMap");
				map.put("endtime", formateString(child.optString("endtime")));
				map.put("id", formateString(child.optString("id")));
				map.put("time", formateString(child.optString("time")));
				map.put("weight", formateString(child.optString("weight")));
				map.put("height", formateString(child.optString("height")));
				map.put("links", formateString(child.optString("links")));
				map.put("pid", formateString(child.optString("pid")));
				map.put("bool", formateString(child.optString("bool")));
				map.put("pic", formateString(child.optString("pic")));
				map.put("title", formateString(child.optString("title")));
				map.put("source_name", formateString(child.optString("source_name")));
				map.put("systime", formateString(child.optString("systime")));
			} catch (Exception e) {
				map.clear();
				MyLog.e("DYL", "解析parseJspAdRunnable出错");
			}
			return map;
		}
		
		/**
		 * Returns praiseCount and isPraised from "dataMap", or an empty map when dataMap is
		 * missing or the text is not JSON.
		 */
		public static HashMap<String, String> parseInformationPraiseRunnable(String objectRunnable){
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject child = new JSONObject(objectRunnable).optJSONObject("dataMap");
				map.put("praiseCount", formateString(child.optString("praiseCount")));
				map.put("isPraised", formateString(child.optString("isPraised")));
			} catch (Exception e) {
				map.clear();
				MyLog.e("DYL", "解析parseInformationPraiseRunnable出错");
			}
			return map;
		}
		
		/**
		 * Reads "dataMap" with getJSONObject, so a missing or non-object value throws directly.
		 * The result then has ten fields copied as text; fileLength and version are kept as
		 * strings, not numbers.
		 */
		public static HashMap<String, String> parseUpdateRunnable(String objectRunnable){
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject json = new JSONObject(objectRunnable).getJSONObject("dataMap");
				map.put("id", formateString(json.optString("id")));
				map.put("isEnable", formateString(json.optString("isEnable")));
				map.put("title", formateString(json.optString("title")));
				map.put("infomation", formateString(json.optString("infomation")));
				map.put("ifForceUpdate", formateString(json.optString("ifForceUpdate")));
				map.put("type", formateString(json.optString("type")));
				map.put("url", formateString(json.optString("url")));
				map.put("version", formateString(json.optString("version")));
				map.put("fileMd5", formateString(json.optString("fileMd5")));
				map.put("fileLength", formateString(json.optString("fileLength")));
			} catch (Exception e) {
				map.clear();
				MyLog.e("DYL", "解析parseUpdateRunnable出错");
			}
			return map;
		}
		
		/**
		 * Returns key_word of the first "list" element. key is assigned only after every step
		 * succeeds, so any failure leaves the initial "".
		 */
		public static String parseHotKeyRunnable(String objectRunnable){
			String key = "";
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				// getJSONObject(0) throws on an empty array, which is caught, so an empty list
				// returns "".
				JSONObject json = array.getJSONObject(0);
				key = formateString(json.optString("key_word"));
			} catch (Exception e) {
				MyLog.e("DYL", "解析parseHotKeyRunnable出错");
			}
			return key;
		}
		
		/**
		 * Copies id, time and url for each "list" element.
		 */
		public static List<HashMap<String, String>> parseListIpWebRunnable(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject child = array.getJSONObject(i);
					map.put("id", formateString(child.optString("id")));
					map.put("time", formateString(child.optString("time")));
					map.put("url", formateString(child.optString("url")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseListIpWebRunnable出错");
			}
			return list;
		}
		
		/**
		 * Copies name, source, type and isNeedAuth for each "list" element. Any failure returns an
		 * empty list.
		 */
		public static List<HashMap<String, String>> parseConfigMenuRunnable(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject object = new JSONObject(objectRunnable);
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject child = array.getJSONObject(i);
					map.put("name", formateString(child.optString("name")));
					map.put("source", formateString(child.optString("source")));
					map.put("type", formateString(child.optString("type")));
					map.put("isNeedAuth", formateString(child.optString("isNeedAuth")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseConfigMenuRunnable出错");
			}
			return list;
		}
		
		
		/**
		 * Unlike the other list parsers, the input itself must be a JSON array, not an object
		 * wrapping one. Each element yields ten ad fields.
		 */
		public static ArrayList<HashMap<String, String>> parseListSplashAd(String objectRunnable){
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				// An input that starts with an object throws here, and the list is returned empty.
				JSONArray array = new JSONArray(objectRunnable);
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject child = array.getJSONObject(i);
					map.put("id", formateString(child.optString("id")));
					map.put("ad_img", formateString(child.optString("ad_img")));
					map.put("ad_url", formateString(child.optString("ad_url")));
					map.put("ad_during", formateString(child.optString("ad_during")));
					map.put("spanTxt", formateString(child.optString("spanTxt")));
					map.put("spanColor", formateString(child.optString("spanColor")));
					map.put("spanImg", formateString(child.optString("spanImg")));
					map.put("spanInfo", formateString(child.optString("spanInfo")));
					map.put("ad_img_width", formateString(child.optString("ad_img_width")));
					map.put("ad_img_height", formateString(child.optString("ad_img_height")));
					list.add(map);
				}
			} catch (Exception e) {
				// This catch clears without logging, so a malformed input leaves no log entry.
				list.clear();
			}
			return list;
		}
		
		/**
		 * Reads the ad array from the "list" key of a wrapping object and keeps only id, ad_img,
		 * ad_url and ad_during.
		 */
		public static List<HashMap<String, String>> parseSplashAdRunnable(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray array = new JSONObject(objectRunnable).getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject child = array.getJSONObject(i);
					map.put("id", formateString(child.optString("id")));
					map.put("ad_img", formateString(child.optString("ad_img")));
					map.put("ad_url", formateString(child.optString("ad_url")));
					map.put("ad_during", formateString(child.optString("ad_during")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseSplashAdRunnable出错");
			}
			return list;
		}
		
		/**
		 * Copies id, report_reply, sys_time and report_content for each "list" element.
		 */
		public static List<HashMap<String, String>> parseGetReportResultRunnable(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray array = new JSONObject(objectRunnable).getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject child = array.getJSONObject(i);
					map.put("id", formateString(child.optString("id")));
					map.put("report_reply", formateString(child.optString("report_reply")));
					map.put("sys_time", formateString(child.optString("sys_time")));
					map.put("report_content", formateString(child.optString("report_content")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseGetReportResultRunnable出错");
			}
			return list;
		}
		
		/**
		 * Returns a map holding only is_enable_third_ad from "dataMap", or an empty map if dataMap
		 * is absent.
		 */
		public static HashMap<String, String> parseSystemConfigRunnable(String objectRunnable){
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject child = new JSONObject(objectRunnable).optJSONObject("dataMap");
				map.put("is_enable_third_ad", formateString(child.optString("is_enable_third_ad")));
			} catch (Exception e) {
				map.clear();
				MyLog.e("DYL", "解析parseSystemConfigRunnable出错");
			}
			return map;
		}
		
		/**
		 * Copies six price fields per "list" element, including iszy, with values kept as strings.
		 */
		public static List<HashMap<String, String>> parseAiMarketPriceRunnable(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray array = new JSONObject(objectRunnable).getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject child = array.getJSONObject(i);
					map.put("id", formateString(child.optString("id")));
					map.put("price", formateString(child.optString("price")));
					map.put("mall", formateString(child.optString("mall")));
					map.put("iszy", formateString(child.optString("iszy")));
					map.put("image", formateString(child.optString("image")));
					map.put("prourl", formateString(child.optString("prourl")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseAiMarketPriceRunnable出错");
			}
			return list;
		}
		
		/**
		 * Copies five ai_product fields per "list" element.
		 */
		public static List<HashMap<String, String>> parseAiMarketDiscountRunnable(String objectRunnable){
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray array = new JSONObject(objectRunnable).getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject child = array.getJSONObject(i);
					map.put("id", formateString(child.optString("id")));
					map.put("ai_product_describe", formateString(child.optString("ai_product_describe")));
					map.put("ai_product_describe_sub", formateString(child.optString("ai_product_describe_sub")));
					map.put("ai_product_content", formateString(child.optString("ai_product_content")));
					map.put("ai_product_type", formateString(child.optString("ai_product_type")));
					list.add(map);
				}
			} catch (Exception e) {
				list.clear();
				MyLog.e("DYL", "解析parseAiMarketDiscountRunnable出错");
			}
			return list;
		}
		
		
		
		/**
		 * Returns shortUrl and shareDescribe from "dataMap". A missing dataMap throws on the null
		 * reference and yields an empty map.
		 */
		public static HashMap<String, String> parseGetShareShorturl(String objectRunnable){
			HashMap<String, String> hashMap = new HashMap<String, String>();
			try {
				JSONObject object = new JSONObject(objectRunnable).optJSONObject("dataMap");
				hashMap.put("shortUrl", formateString(object.optString("shortUrl")));
				hashMap.put("shareDescribe", formateString(object.optString("shareDescribe")));
			} catch (Exception e) {
				hashMap.clear();
				MyLog.e("DYL", "解析parseGetShareShorturl出错");
			}
			return hashMap;
		}
		
		/**
		 * Copies the payment fields from "dataMap" under the same keys, with "package" and "sign"
		 * passed through unchanged apart from null normalisation.
		 */
		public static HashMap<String, String> parseWeiXinOrderInfo(String objectRunnable){
			HashMap<String, String> hashMap = new HashMap<String, String>();
			try {
				JSONObject object = new JSONObject(objectRunnable).optJSONObject("dataMap");
				hashMap.put("appid", formateString(object.optString("appid")));
				hashMap.put("noncestr", formateString(object.optString("noncestr")));
				hashMap.put("package", formateString(object.optString("package")));
				hashMap.put("prepayid", formateString(object.optString("prepayid")));
				hashMap.put("sign", formateString(object.optString("sign")));
				hashMap.put("timestamp", formateString(object.optString("timestamp")));
				hashMap.put("partnerid", formateString(object.optString("partnerid")));
				// trade_type is not read from the response. It is always set to the constant "APP"
				// whenever the other fields parsed.
				hashMap.put("trade_type", "APP");
			} catch (Exception e) {
				hashMap.clear();
				MyLog.e("DYL", "解析parseWeiXinOrderInfo出错");
			}
			return hashMap;
		}
		
		/**
		 * Returns info and outtradeno from "dataMap", or an empty map when dataMap is missing or
		 * the text is not JSON.
		 */
		public static HashMap<String, String> parseAlipayOrderInfo(String objectRunnable){
			HashMap<String, String> hashMap = new HashMap<String, String>();
			try {
				JSONObject object = new JSONObject(objectRunnable).optJSONObject("dataMap");
				hashMap.put("info", formateString(object.optString("info")));
				hashMap.put("outtradeno", formateString(object.optString("outtradeno")));
			} catch (Exception e) {
				hashMap.clear();
				MyLog.e("DYL", "解析parseAlipayOrderInfo出错");
			}
			return hashMap;
		}
}
