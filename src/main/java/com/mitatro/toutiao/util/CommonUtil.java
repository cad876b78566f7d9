/*
 * Static helpers shared across the app: string and number checks and parsing, reading fields from
 * JSON replies, consent and display settings kept in shared preferences, screen sizes, HTML text
 * changes, and time formats. Most parsers catch failures and return a given default or the input
 * itself. The consent flag's key includes the current version name, so each new version reads as
 * not yet agreed.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import com.mitatro.toutiao.DateUtil;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * 日志目录名（位于 MyLog.CacheRoot 之下）
     */
    public static String LogPath = "TouTiao";

    /**
     * 返回报文中状态码和提示信息的键，成功状态码为 "0"
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";

    /**
     * 隐私协议同意标识（按版本号保存）
     */
    private static final String KEY_PRIVACY = "privacyOk_";

    /**
     * Millisecond spans used by the elapsed-time helpers.
     */
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * 短提示，空内容不提示
     */
    public static void UToastShort(Context context, String message) {
        ToastUtil.showSimpleToast(context, message);
    }

    /**
     * null、空串、空白和 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        // Because of the trim, "  " and " null " both count as empty.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /**
     * 字符串、集合、Map 判空
     */
    public static boolean isTypeEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof String) {
            return isEmpty((String) obj);
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Any other type, numbers included, is never empty.
        return false;
    }

    /**
     * 任意一个为空即为 true
     */
    public static boolean isExitEmpty(String... strs) {
        // With no arguments the loop does not run and the result is false.
        for (String str : strs) {
            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNumber(String str) {
        // Digits only, at least one; signs, decimal points and spaces around the number all fail.
        return str != null && str.matches("\\d+");
    }

    public static boolean isEmail(String str) {
        return str != null && str.trim().matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isPhone(String str) {
        // After trimming, a 1 followed by exactly ten digits.
        return str != null && str.trim().matches("^1\\d{10}$");
    }

    public static boolean isFullUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static int getNum(String str, int def) {
        try {
            // A null string throws on trim and is caught, so null gives def, as does a value
            // outside int range.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double getDoubleNum(String str, double def) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 保留 digits 位小数，无法解析时返回 def
     */
    public static String formatDoubleAccuracy(String str, int digits, String def) {
        try {
            return formatDoubleAccuracy2(Double.parseDouble(str.trim()), digits, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static String formatDoubleAccuracy2(double num, int digits, String def) {
        try {
            // Rounds half up to the given number of places: 1.25 with one place gives "1.3". NaN
            // and infinity cannot become a BigDecimal, so they return def.
            return new BigDecimal(num).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 价格保留 digits 位小数，无法解析时原样返回
     */
    public static String getFormNumber(String str, int digits) {
        // The input itself is the fallback, so "abc" comes back as "abc" and null as null.
        return formatDoubleAccuracy(str, digits, str);
    }

    /**
     * 读取返回报文中的状态码，无法解析时返回 ""
     */
    public static String getReturnCode(String json) {
        return getReturnKeyValue(json, KEY_CODE);
    }

    /**
     * 读取返回报文中的提示信息，没有时返回 ""
     */
    public static String getReturnMsg(String json) {
        return getReturnKeyValue(json, KEY_MSG);
    }

    /**
     * 读取返回报文中第一层的某个值，没有时返回 ""
     */
    public static String getReturnKeyValue(String json, String key) {
        try {
            // optString turns numbers into text, so a code of 0 reads as "0"; a missing key, a
            // reply that is not an object, or null json gives "".
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure gives "", which then becomes the end of the consent key.
            return "";
        }
    }

    /**
     * 当前版本是否已同意用户协议和隐私政策
     */
    public static boolean getCurrentVerionIsPricacyOk(Context context) {
        // The key is the fixed prefix plus the version name, e.g. privacyOk_2.1 for version 2.1; a
        // version not yet agreed to reads false.
        return SharedPreferencesUtil.getSharePerence(context, KEY_PRIVACY + getVersionName(context), false);
    }

    /**
     * 保存当前版本的同意状态，并同步到 StaticClass.isPrivacyOk
     */
    public static void setCurrentVerionIsPricacyOk(Context context, boolean isOk) {
        SharedPreferencesUtil.saveSharePerence(context, KEY_PRIVACY + getVersionName(context), isOk);
        StaticClass.isPrivacyOk = isOk;
    }

    /**
     * 缓存中有开屏广告时才展示
     */
    public static boolean isShowStartAd(Context context) {
        String splashAd = SharedPreferencesUtil.getSharePerence(context, "splashAd", "[]");
        // The ad shows only when the cached list parses to at least one entry; when nothing is
        // cached, "[]" is parsed.
        return !ParseUtil.parseListSplashAd(splashAd).isEmpty();
    }

    /**
     * 是否显示大图（最佳效果），默认显示
     */
    public static boolean isShowHPic(Context context) {
        return SharedPreferencesUtil.getSharePerence(context, "isShowHPic", true);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int convertDipToPx(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.625 is
        // 26.25, which gives 26.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 资源图片转 Bitmap
     */
    public static Bitmap getBitmapFromRes(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 换行符转成 html 的 <br>
     */
    public static String formatHtmlBR(String str) {
        if (str == null) {
            return "";
        }
        // "\r\n" is replaced first, so a CRLF line end becomes one <br> rather than two.
        return str.replace("\r\n", "<br>").replace("\r", "<br>").replace("\n", "<br>");
    }

    public static String replaceNewLineChar(String str) {
        return formatHtmlBR(str);
    }

    /**
     * 去掉 html 标签和转义字符
     */
    public static String formatHtmlString(String str) {
        if (str == null) {
            return "";
        }
        // fromHtml drops tags and decodes entities, so "<b>a &amp; b</b>" becomes "a & b".
        return Html.fromHtml(str).toString().trim();
    }

    /**
     * 来源：优先 source，其次 author
     */
    public static String getSourceFrom(Map<String, ?> map) {
        Object source = map.get("source");
        // isTypeEmpty treats blank text and the text "null" as missing, so author is used in that
        // case.
        if (!isTypeEmpty(source)) {
            return source.toString();
        }
        Object author = map.get("author");
        if (!isTypeEmpty(author)) {
            return author.toString();
        }
        return "";
    }

    /**
     * 毫秒（或秒、日期文本）转 yyyy-MM-dd HH:mm:ss，无法解析时原样返回
     */
    public static String mill2timeYMDHMS(String time) {
        // DateUtil decides which formats it accepts; when it returns null, the original text comes
        // back unchanged.
        Date date = DateUtil.getDateFromString(time, null);
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转 yyyy-MM-dd，无法解析时原样返回
     */
    public static String parseYMDHMS2YMD(String time) {
        Date date = DateUtil.getDateFromString(time, null);
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * time 相对 systime（都是服务器时间）过去多久：刚刚、N分钟前、N小时前、N天前
     */
    public static String getDayHourRemainOnly(String time, String systime) {
        Date date = DateUtil.getDateFromString(time, null);
        if (date == null) {
            return "";
        }
        // The gap in milliseconds is put into whole units by integer division: 90 minutes is
        // 5,400,000 ms, under a day, and reads "1小时前". A time later than systime gives a negative
        // gap and reads "刚刚".
        long diff = DateUtil.getDateFromString(systime).getTime() - date.getTime();
        if (diff < ONE_MINUTE) {
            return "刚刚";
        } else if (diff < ONE_HOUR) {
            return diff / ONE_MINUTE + "分钟前";
        } else if (diff < ONE_DAY) {
            return diff / ONE_HOUR + "小时前";
        }
        return diff / ONE_DAY + "天前";
    }

    /**
     * 同 getDayHourRemainOnly，超过 days 天时显示日期 yyyy-MM-dd
     */
    public static String getDayHourRemain(String time, String systime, int days) {
        Date date = DateUtil.getDateFromString(time, null);
        if (date == null) {
            return "";
        }
        long diff = DateUtil.getDateFromString(systime).getTime() - date.getTime();
        // days * ONE_DAY is long arithmetic because ONE_DAY is long; with days 3, anything 72
        // hours old or older shows as a date.
        if (diff >= days * ONE_DAY) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        return getDayHourRemainOnly(time, systime);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 相对当前时间过去多久，无法解析时原样返回
     */
    public static String getTimeBefore(String time) {
        if (DateUtil.getDateFromString(time, null) == null) {
            return time;
        }
        // The device clock stands in for systime, passed as a millisecond count in text for
        // DateUtil to parse.
        return getDayHourRemainOnly(time, "" + System.currentTimeMillis());
    }
}
