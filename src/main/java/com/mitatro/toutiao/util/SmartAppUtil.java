/*
 * Splits a "name@path" string into a mini program name and a launch path and passes both to the
 * three-argument overload.
 */
package com.mitatro.toutiao.util;

import android.content.Context;

/***
 * 微信开发平台小程序相关内容
 */
public class SmartAppUtil {

    /**
     * 拆分 "name@path" 后拉起小程序
     *
     * @param context Context
     */
    public static void sendReqWxStart(Context context, String obj) {
        try {
            // A string without '@' makes obs[1] throw ArrayIndexOutOfBoundsException, which is
            // caught and printed. Any text after a second '@' is dropped.
            String[] obs = obj.split("@");
            sendReqWxStart(context, obs[0], obs[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉起小程序（当前为空实现）
     *
     * @param context Context
     * @param name    微信小程序名
     * @param path    加了启动参数的路径
     */
    public static void sendReqWxStart(Context context, String name, String path) {
    }
}
