/*
 * Holds package names of social apps and a WeChat install check that does no lookup.
 */
package com.mitatro.toutiao.util;

import android.content.Context;

public class CheckAppInstall {
    public static String QQ = "com.tencent.mm";
    public static String SINA = "com.sina.weibo";
    public static String WEIXIN = "com.tencent.mm";

    /**
     * 检测微信是否安装（当前始终返回 false）
     *
     * @param context 上下文
     * @return false
     */
    public static boolean isWeixinAvilible(Context context) {
        return false;
    }


}
