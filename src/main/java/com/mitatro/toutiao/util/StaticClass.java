/*
 * Holds process-wide mutable state in static fields: login counters and status, user info, screen
 * size, a navigation stack and cached device details. The four getters share one pattern. They ask
 * SystemUtil for the value and fall back to the preference file when the result is empty. The
 * first time a non-empty value is found in a process, they save it to the preference file. So a
 * value read once is still available in later runs, when the system source returns nothing.
 */
package com.mitatro.toutiao.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/***
 * 变量存储
 */
public class StaticClass {
    /***
     * 密码输入次数 和 最大次数
     */
    public static int loginAttempCount, loginAttempCountMax = 3;
    /***
     * 用户Id
     */
    public static String userId = "";
    /***
     * 用户的信息
     */
    public static HashMap<String, String> hashMapUserInfo = new HashMap<>();
    /***
     * 是否登录
     */
    public static boolean isLogin;
    /***
     * 屏幕宽
     */
    public static int screenWidth = 0;
    /***
     * 屏幕高
     */
    public static int screenHeight = 0;

    /***
     * 连续跳转记录
     */
    public static Stack<String> infoBackStack = new Stack<>();
    public static List<HashMap<String, String>> staticListType = new ArrayList<>();
    /***
     * 操作隐私权限，必须为true才能允许
     */
    public static boolean isPrivacyOk;
    public static String userAgent = "无";

    //手机号码
    private static String phoneNumber = null;
    /**
     * Makes sure the phone number is written to preferences at most once per process.
     */
    private static boolean isSavedPhoneNumber = false;

    public static String getPhoneNumber(Context context) {
        // A null context returns "" and leaves the cache untouched; the other getters have no such
        // check.
        if (context == null) return "";
        // The phone number is fetched from SystemUtil again on every call while the cache is
        // empty. SystemUtil returns null until StaticClass.isPrivacyOk is true, so the number can
        // appear once privacy is accepted.
        if (CommonUtil.isTypeEmpty(phoneNumber)) {
            phoneNumber = SystemUtil.getPhoneNumber(context);
        }

        if (CommonUtil.isTypeEmpty(phoneNumber)) {
            // A value taken from preferences is not written back, because the save branch runs
            // only when the system value was non-empty.
            phoneNumber = SharedPreferencesUtil.getSharePerence(context, "phoneNumber", "");
        } else if (!isSavedPhoneNumber) {
            isSavedPhoneNumber = true;
            SharedPreferencesUtil.saveSharePerence(context, "phoneNumber", phoneNumber);
        }
        return phoneNumber;
    }

    //手机型号
    private static String systemModel = null;
    private static boolean isSystemModel = false;

    public static String getSystemModel(Context context) {
        // Unlike the phone number, SystemUtil is asked only while the field is null. Once
        // preferences supply "", the field is no longer null and Build is not read again.
        if (systemModel == null) {
            systemModel = SystemUtil.getSystemModel();
        }
        if (CommonUtil.isTypeEmpty(systemModel)) {
            systemModel = SharedPreferencesUtil.getSharePerence(context, "systemModel", "");
        } else if (!isSystemModel) {
            isSystemModel = true;
            SharedPreferencesUtil.saveSharePerence(context, "systemModel", systemModel);
        }
        return systemModel;
    }

    //手机品牌
    private static String deviceBrand = null;
    private static boolean isDeviceBrand = false;

    public static String getDeviceBrand(Context context) {
        // Same pattern as getSystemModel, but for Build.BRAND under the key "deviceBrand".
        if (deviceBrand == null) {
            deviceBrand = SystemUtil.getDeviceBrand();
        }
        if (CommonUtil.isTypeEmpty(deviceBrand)) {
            deviceBrand = SharedPreferencesUtil.getSharePerence(context, "deviceBrand", "");
        } else if (!isDeviceBrand) {
            isDeviceBrand = true;
            SharedPreferencesUtil.saveSharePerence(context, "deviceBrand", deviceBrand);
        }
        return deviceBrand;
    }

    //设备唯一ID
    private static String uniquePsuedoID = null;
    private static boolean isUniquePsuedoID = false;

    public static String getUniquePsuedoID(Context context) {
        // The generated ID is computed from Build fields, so it is normally non-empty and is saved
        // on the first call of a process.
        if (uniquePsuedoID == null) {
            uniquePsuedoID = SystemUtil.getUniquePsuedoID();
        }
        if (CommonUtil.isTypeEmpty(uniquePsuedoID)) {
            uniquePsuedoID = SharedPreferencesUtil.getSharePerence(context, "uniquePsuedoID", "");
        } else if (!isUniquePsuedoID) {
            isUniquePsuedoID = true;
            SharedPreferencesUtil.saveSharePerence(context, "uniquePsuedoID", uniquePsuedoID);
        }
        return uniquePsuedoID;
    }

}
