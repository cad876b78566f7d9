/*
 * Runs a POST request on a new background thread and sends the response text back through a
 * Handler the caller supplies. The shorter startPostHttpRequest overloads fill in defaults (no
 * form map, no files, loading dialog shown, flag -1) and all end in the seven-argument version.
 * That version shows the loading dialog on the calling thread and then starts one
 * NetWorkPostTxtUtilRunnable per request. Nothing in this class hides the dialog again.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 非耗时操作后台请求网络框架
 * 启动请求 由activity提供Handler
 * 结束请求 根据flag在Handler中处理最后事件
 */

public class NetWorkUtil {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static NetWorkUtil netWorkUtil = new NetWorkUtil();

    private NetWorkUtil() {
    }

    public static NetWorkUtil getInstance() {
        return netWorkUtil;
    }

    public synchronized void startPostHttpRequest(Context context, Handler handler, String url) {
        startPostHttpRequest(context, handler, url, null, true);
    }

    public synchronized void startPostHttpRequest(Context context, Handler handler, String url, boolean is_show_Loading) {
        startPostHttpRequest(context, handler, url, null, is_show_Loading);
    }

    public synchronized void startPostHttpRequest(Context context, Handler handler, String url, HashMap<String, String> hashMap, boolean is_show_Loading) {
        startPostHttpRequest(context, handler, url, hashMap, null, is_show_Loading);
    }

    public synchronized void startPostHttpRequest(Context context, Handler handler, String url, HashMap<String, String> hashMap, boolean is_show_Loading, int extraFlag) {
        startPostHttpRequest(context, handler, url, hashMap, null, is_show_Loading, extraFlag);
    }

    public synchronized void startPostHttpRequest(Context context, Handler handler, String url, HashMap<String, String> hashMap, List<File> mfiles, boolean is_show_Loading) {
        startPostHttpRequest(context, handler, url, hashMap, mfiles, is_show_Loading, -1);
    }

    /**
     * The synchronized lock covers only showing the dialog and starting the thread; the requests
     * themselves run at the same time on their own threads.
     */
    public synchronized void startPostHttpRequest(Context context, Handler handler, String url, HashMap<String, String> hashMap, List<File> mfiles, boolean is_show_Loading, int extraFlag) {
        if (is_show_Loading) {
            MyLoadingDialog.getInstance(context).showDialog();
        }
        new Thread(new NetWorkPostTxtUtilRunnable(context, handler, url, hashMap, mfiles, extraFlag)).start();
    }

    /***
     * 请求网络的实现
     */
    class NetWorkPostTxtUtilRunnable implements Runnable {

        String url;
        HashMap<String, String> hashMap = null;
        Handler handler;
        Context context;
        int extraFlag;
        List<File> files;

        public NetWorkPostTxtUtilRunnable(Context context, Handler handler, String url, HashMap<String, String> hashMap, List<File> files, int extraFlag) {
            this.context = context;
            this.url = url;
            this.hashMap = hashMap;
            this.handler = handler;
            this.files = files;
            this.extraFlag = extraFlag;
        }

        @Override
        public void run() {
            String msg = "";
            // A non-empty file list selects NetUtil.postFileAndTxt; a null or empty list falls
            // back to NetUtil.getPostWebPageTxtApach with the same form map.
            if (files != null && files.size() > 0) {
                msg = NetUtil.postFileAndTxt(url, hashMap, files);
            } else
                msg = NetUtil.getPostWebPageTxtApach(url, hashMap, 0);
            Message message = handler.obtainMessage();
            // what is the url's hashCode, so the Handler can tell responses apart by url; two
            // requests to the same url get the same what and differ only by arg1.
            message.what = url.hashCode();
            message.obj = msg;
            // arg1 carries the caller's extraFlag unchanged, or -1 when an overload without that
            // argument was used.
            message.arg1 = extraFlag;
            handler.sendMessage(message);

        }
    }
}
