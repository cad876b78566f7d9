/*
 * String keys naming two share content kinds: product and information.
 */
package com.mitatro.toutiao.util;

public class UmengShareType {

   public static final String PRODUCT = "product";//产品
    public static final String INFORMATION = "information";//资讯

}
