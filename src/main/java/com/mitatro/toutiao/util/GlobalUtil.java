/*
 * Logs the user out by clearing both the saved login data and the in-memory user state in
 * StaticClass, then finishing the calling screen if it is an Activity.
 */
package com.mitatro.toutiao.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 全局操作
 */
public class GlobalUtil {

    /**
     * 退出登录：清除保存的登录信息和内存中的用户信息，关闭当前界面
     */
    public static void logOut(Context context) {
        SharedPreferencesUtil.logOutSharePerence(context);
        // userId is overwritten with "", so later reads of this key get "" instead of the old id.
        SharedPreferencesUtil.saveSharePerence(context, "userId", "");
        StaticClass.hashMapUserInfo = new HashMap<>();
        StaticClass.userId = "";
        StaticClass.isLogin = false;
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
