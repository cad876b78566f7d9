/*
 * Splits a URL into the part before its query and a map of query parameters; values are not
 * decoded.
 */
package com.mitatro.toutiao.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 网址的解析
 *
 */
public class UrlUtil {

  public static class UrlEntity {
    public String       baseUrl;
    public Map<String, String> params;
    /**
     * Returns null when the URL had no query string or the key is absent.
     */
    public String getValue(String key) {
      if (params != null)
        return params.get(key);
      return null;
    }
  }

  /**
   * 解析
   *
   * @param url
   * @return
   */
  public static UrlEntity parse(String url) {
    UrlEntity entity = new UrlEntity();

    // Null or blank input returns an entity whose baseUrl and params are both null.
    if (url == null)
      return  entity;

    url = url.trim();

    if (url.equals(""))
      return  entity;

    // Only the text between the first and second '?' is read. A trailing '?' leaves one piece,
    // because split drops trailing empty strings, so params stays null.
    String[] arrSplit = url.split("[?]");

    entity.baseUrl = arrSplit[0];

    if (arrSplit.length == 1)
      return entity;

    String strUrlParam = arrSplit[1];
    //每个参数
    arrSplit = strUrlParam.split("[&]");
    entity.params = new HashMap<String, String>();
    for (String strSplit : arrSplit) {
      String[] arrSplitEqual;
      // Only the text after the first '=' up to any next '=' is kept, so "a=1=2" gives "1"; a
      // repeated key keeps its last value.
      arrSplitEqual = strSplit.split("[=]");

      // 没有值的参数记为空字符串
      entity.params.put(arrSplitEqual[0] , arrSplitEqual.length > 1 ? arrSplitEqual[1] : "");
    }
    return entity;
  }
}
