/*
 * Routes log calls to MLog, using the tag "DYL" by default, so their output follows MLog's switch.
 * It also appends timestamped messages to a per-day file under CacheRoot plus the log path. A file
 * is written only while external storage is mounted. CacheRoot is public and is joined to the log
 * path directly, with no separator added.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Log 试试输出管理
 */
public class MyLog {
    private static final String TAG = "DYL";
    private static final String PATH = CommonUtil.LogPath;
    public static String CacheRoot = ""; //字符串封装的根路径

    /**
     * debug info log
     * @param msg
     */
    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        MLog.i(tag, msg);
    }

    /**
     * debug error log
     * @param msg
     */
    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        MLog.e(tag, msg);
    }


    /**
     * debug log
     * @param msg
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        MLog.d(tag, msg);
    }

    public static void errorWriteFile(String message) {
        writeFileSdcard(message, 2);
    }


    public static void infoWriteFile(String message) {
        writeFileSdcard(message, 1);
    }

    /**
     * 确保日志目录存在，不存在则创建
     */
    private static void makeLogDirs(Context context, String mStringPath) {
        // mkdir creates only one level, so each directory's parent must already exist. The first
        // directory is under the app's cache dir and the second is the given path.
        File sdCardDir = new File(context.getCacheDir().getAbsolutePath() + "/" + PATH);
        if (!sdCardDir.exists())
            sdCardDir.mkdir();
        File sdCardDir1 = new File(mStringPath);
        if (!sdCardDir1.exists())
            sdCardDir1.mkdir();//新创 一个目录
    }

    /***
     * 把日志追加写入当天的日志文件
     * @param message
     */
    private static void writeFileSdcard(String message, int type) {
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {

                //用日期命名文件，每天一个文件
                String fileName = CacheRoot + PATH + "/logerr/" + DateTimeUtil.getCurrDateStr().replace("-","") + ".log";

                // Each entry starts on a new CRLF line, with the date-time and a tab before the
                // text.
                message = "\r\n" + DateTimeUtil.getCurrDateTimeStr() + "\t" + message;
                // mkdirs creates every missing folder on the path, and append mode adds to the
                // day's file instead of replacing it.
                new File(fileName).getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(fileName, true);
                // getBytes encodes with the platform default charset.
                fos.write(message.getBytes());
                fos.close();
            }
        } catch (Exception e) {
            // Errors are printed and dropped, so a failed write never reaches the caller.
            e.printStackTrace();
        }
    }


}
