/*
 * Runs a form post on a new thread for each call and reports the result through the caller's
 * Handler, optionally covering the screen with a loading dialog while it waits. The dialog is
 * shown on the calling thread before the worker starts. It is hidden by a runnable posted to the
 * same Handler ahead of the result message, so it is already gone when the message is handled.
 * Because that runnable touches the dialog, the Handler has to run on the UI thread's looper.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * action 接口的后台请求
 * 启动请求 由activity提供Handler
 * 结束请求 Handler 收到 what = tag.hashCode()，arg1 = 调用方给的数（默认 -1），obj = 返回文本（失败为 ""）
 */
public class NetWorkActionUtil {

    /**
     * One shared instance, created eagerly when the class loads.
     */
    private static NetWorkActionUtil netWorkActionUtil = new NetWorkActionUtil();

    private NetWorkActionUtil() {
    }

    public static NetWorkActionUtil getInstance() {
        return netWorkActionUtil;
    }

    public synchronized void startPostHttpRequest(Context context, Handler handler, String url, HashMap<String, String> hashMap, boolean is_show_Loading, String tag) {
        startPostHttpRequest(context, handler, url, hashMap, is_show_Loading, -1, tag);
    }

    /**
     * synchronized covers only showing the dialog and starting the thread; the request itself runs
     * outside the lock, so several requests can be in flight at once.
     */
    public synchronized void startPostHttpRequest(Context context, Handler handler, String url, HashMap<String, String> hashMap, boolean is_show_Loading, int extraFlag, String tag) {
        MyLoadingDialog loadingDialog = null;
        // 界面未就绪（context 为空）时不显示加载框
        if (is_show_Loading && context != null) {
            loadingDialog = MyLoadingDialog.getInstance(context);
            loadingDialog.showDialog();
        }
        new Thread(new NetWorkActionRunnable(handler, url, hashMap, extraFlag, tag, loadingDialog)).start();
    }

    /***
     * 请求网络的实现
     */
    class NetWorkActionRunnable implements Runnable {

        String url;
        HashMap<String, String> hashMap;
        Handler handler;
        int extraFlag;
        String tag;
        MyLoadingDialog loadingDialog;

        public NetWorkActionRunnable(Handler handler, String url, HashMap<String, String> hashMap, int extraFlag, String tag, MyLoadingDialog loadingDialog) {
            this.handler = handler;
            this.url = url;
            this.hashMap = hashMap;
            this.extraFlag = extraFlag;
            this.tag = tag;
            this.loadingDialog = loadingDialog;
        }

        @Override
        public void run() {
            // The result message below is sent whatever text comes back, including "" after a
            // failure.
            String msg = NetUtil.getPostWebPageTxt(url, hashMap);
            if (loadingDialog != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                    }
                });
            }
            // obtainMessage takes a Message from the pool that is already targeted at this
            // handler.
            Message message = handler.obtainMessage();
            // what holds only the tag's hash code, so one Handler serving several requests at once
            // needs a distinct tag for each to tell the replies apart.
            message.what = tag.hashCode();
            message.obj = msg;
            message.arg1 = extraFlag;
            handler.sendMessage(message);
        }
    }
}
