/*
 * Reads device details from Build, Locale and the TelephonyManager service. Every telephony getter
 * goes through getTelephonyManager, which caches one manager in a static field. getPhoneNumber
 * returns null unless StaticClass.isPrivacyOk is set. getUniquePsuedoID builds a stable ID from
 * Build field lengths and the serial, which StaticClass then caches and saves to preferences.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.util.Locale;
import java.util.UUID;

public class SystemUtil {

    /**
     * Writes the brand, model, language and release at error log level under one tag.
     */
    public static void showSystemParameter(Context context) {
        Log.e("系统参数：", "手机厂商：" + SystemUtil.getDeviceBrand());
        Log.e("系统参数：", "手机型号：" + SystemUtil.getSystemModel());
        Log.e("系统参数：", "手机当前系统语言：" + SystemUtil.getSystemLanguage());
        Log.e("系统参数：", "Android系统版本号：" + SystemUtil.getSystemVersion());
    }

    /**
     * 获取设备当前语言
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取设备支持的语言
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取设备系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备系统型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备手机制造商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取移动终端类型
     */
    public static String getMmsUAProfUrl(Context context) {
        // Any exception, such as a missing telephony permission or a null context, turns into null
        // here and in the similar getters below.
        try {
            return getTelephonyManager(context).getMmsUAProfUrl();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取手机运营商名称
     */
    public static String getSimOperatorName(Context context) {
        try {
            return getTelephonyManager(context).getSimOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取SIM卡的序列号
     */
    public static String getSimSerialNumber(Context context) {
        try {
            return getTelephonyManager(context).getSimSerialNumber();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取IMSI号。IMSI是International Mobile Subscriber Identification 的缩写，
     * 存储在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC、MSIN组成，
     * 其中MCC为移动国家号码，由3位数字组成，
     * 唯一地识别移动客户所属的国家，我国为460；
     * MNC为网络id，由2位数字组成，
     * 用于识别移动客户所归属的移动网络，中国移动为00，中国联通为01，中国电信为03；
     * MSIN为移动客户识别码，采用等长11位数字构成。
     */
    public static String getSubscriberId(Context context) {
        try {
            return getTelephonyManager(context).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取手机号码
     */
    public static String getPhoneNumber(Context context) {
        // Returning null before privacy is accepted makes StaticClass.getPhoneNumber fall back to
        // the number saved in preferences.
        if (StaticClass.isPrivacyOk) {
            try {
                return getTelephonyManager(context).getLine1Number();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 系统弹窗的窗口类型（需要悬浮窗权限）：Android 8.0 起应用只能用 TYPE_APPLICATION_OVERLAY
     */
    public static int getSystemAlertWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    /**
     * 获取Telephony Software Version 返回当前手机系统版本号
     */
    public static String getDeviceSoftwareVersion(Context mContext) {
        try {
            return getTelephonyManager(mContext).getDeviceSoftwareVersion();
        } catch (Exception e) {
            // Unlike the other telephony getters, failure here gives "" rather than null.
            return "";
        }
    }

    private static TelephonyManager tm;

    public static TelephonyManager getTelephonyManager(Context context) {
        // The manager comes from the first context passed in, and later context arguments are
        // ignored.
        if (tm == null)
            tm = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
        return tm;
    }

    // ================设备的唯一标识==================

    /***
     * 根据设备参数和serial生成伪唯一ID
     */
    public static String getUniquePsuedoID() {
        // Builds "35" followed by 13 digits, each the length of one Build field modulo 10; for
        // example, a 7-character MODEL contributes 7.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
        try {
            // Build.SERIAL is read by reflection; a missing field or a null value throws and falls
            // through to the catch.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            // The two int hash codes are widened to long, giving the UUID's high and low halves.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                    .toString();
        } catch (Exception e) {
            // 获取不到serial时,用固定值代替
            return new UUID(m_szDevIDShort.hashCode(), "serial".hashCode())
                    .toString();
        }
    }

    // ================设备的唯一标识==================

}
