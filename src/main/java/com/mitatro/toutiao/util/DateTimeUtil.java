/*
 * Formats the device's current moment as date text, "yyyy-MM-dd" alone or followed by "HH:mm:ss",
 * building a new formatter on each call.
 */
package com.mitatro.toutiao.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前日期时间文本
 */
public class DateTimeUtil {

    /**
     * yyyy-MM-dd
     */
    public static String getCurrDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrDateTimeStr() {
        // HH is the 24-hour clock, so three in the afternoon reads 15:00:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
