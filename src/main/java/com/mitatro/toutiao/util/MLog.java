/*
 * Routes debug, error and info messages to android.util.Log only when the isShowLog constant
 * allows it. The one-argument forms use the tag "DYL". While isShowLog is false, no call here
 * writes anything to the log.
 */
package com.mitatro.toutiao.util;

import android.util.Log;

/**
 * Log 试试输出管理
 */
public class MLog {
    /**
     * Every method checks this switch, so setting it to true lets all messages through.
     */
    private static final boolean isShowLog = false;

    /**
     * debug log
     * @param msg
     */
    public static void d(String msg) {
        d("DYL", msg);
    }


    public static void d(String tag, String msg) {

        if (isShowLog) {
            Log.d(tag, msg);
        }
    }

    /**
     * error log
     * @param msg
     */
    public static void e(String msg) {
        e("DYL", msg);
    }


    public static void e(String tag, String msg) {

        if (isShowLog) {
            Log.e(tag, msg);
        }
    }

    /**
     * information log
     * @param msg
     */
    public static void i(String msg) {
        i("DYL", msg);
    }

    public static void i(String tag, String msg) {

        if (isShowLog) {
            Log.i(tag, msg);
        }
    }
}
