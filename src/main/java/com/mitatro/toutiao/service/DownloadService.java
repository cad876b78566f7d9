/*
 * Downloads an APK from a URL given in a start Intent, shows progress in a dialog activity and a
 * status-bar notification, then hands the finished file to the installer. onStartCommand names and
 * empties the target file and opens the progress screen. Ten milliseconds later, via the handler,
 * it starts InitThread, which learns the size and preallocates the file. InitThread's MSG_INIT
 * reply then starts DownloadThread and the notification. Worker threads report only through
 * mHandler, so toasts and EventBus result codes come from the handler's thread. The static
 * isServivceOnLine flag blocks a second start while set and, once cleared, stops the read loop.
 */
package com.mitatro.toutiao.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.eventbus.UpdateVersionBus;
import com.mitatro.toutiao.ui.UIProgressAlertView;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.example.lib_upgradeversion.util.UpgradeApkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载APK
 */

public class DownloadService extends Service {

    public static final String TAG = "DYL";
    /**
     * Message codes for mHandler; worker threads send these instead of touching the UI themselves.
     */
    private static final int NET_ERROR = 2;
    private static final int DOWNLOAD_SUCCESS = 3;
    private static final int DOWNLOAD_ERROR = 4;
    private static final int URL_ERROR = 1;
    private static final int MSG_INIT = 0;
    private static final int MSG_WAIT = 999;
    /**
     * Delay in milliseconds before MSG_WAIT fires after the progress activity is started.
     */
    private static final int MessageDelay = 10;


    /**
     * Shared by all instances and threads. It is set true when a download is accepted and cleared
     * on every failure path and in onDestroy. DownloadThread checks it after each read, so
     * clearing it, also via Binder.setData, cancels the transfer.
     */
    public static boolean isServivceOnLine = false;
    private String url;
    private int length;
    private NotificationManager notificationManager;
    private Notification notification;
    private boolean forceUpgrade = false;
    private RemoteViews contentView;
    /**
     * Set in onCreate; the worker threads, the handler and the progress activity's extras all
     * resolve the file name against it.
     */
    public static String DOWNLOAD_PATH = "";
    /**
     * Derived from the URL in enableFleExist; DownloadThread and the success case rebuild the file
     * from DOWNLOAD_PATH plus this name.
     */
    private String fileName = null;
    /**
     * Kept as the raw string extra; InitThread parses it only when the server gives no usable
     * Content-Length.
     */
    private String fileLength;//传递过来的文件大小

    /**
     * Built with the no-argument constructor while the service is constructed, so it runs on the
     * main looper and its cases can show toasts for messages sent from worker threads.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case URL_ERROR:
                    isServivceOnLine = false;
                    Toast.makeText(DownloadService.this, "尝试从官网获取最新版本", Toast.LENGTH_SHORT).show();
                    // Each outcome posts its own UpdateVersionBus code: 4 here, 2 for network
                    // failure, 3 for no usable length, 1 for success and 10 for progress.
                    EventBus.getDefault().post(new UpdateVersionBus(4, 0, 0));
                    break;
                case NET_ERROR:
                    isServivceOnLine = false;
                    Toast.makeText(DownloadService.this, "连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new UpdateVersionBus(2, 0, 0));
                    break;
                case MSG_INIT:
                    // obj is the Integer boxed by InitThread's obtainMessage call.
                    length = (Integer) msg.obj;
                    new DownloadThread(url, length).start();
                    createNotification();
                    break;

                case DOWNLOAD_SUCCESS:
                    notifyNotification(100, 100);
                    installApk(DownloadService.this, new File(DOWNLOAD_PATH, fileName));
                    Toast.makeText(DownloadService.this, "下载完成", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new UpdateVersionBus(1, 0, 0));
                    // Called directly, this only resets the online flag and runs the superclass
                    // hook, so a later start command can begin a new download.
                    onDestroy();
                    break;
                case DOWNLOAD_ERROR:
                    isServivceOnLine = false;
                    MLog.d("文件长度错误: conn.getContentLength()<=0");
                    Toast.makeText(DownloadService.this, "尝试网页下载", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new UpdateVersionBus(3, 0, 0));
                    break;
                case MSG_WAIT:
                    // A missing or empty url skips the network entirely and reports URL_ERROR.
                    if (url != null && !TextUtils.isEmpty(url)) {
                        new InitThread(url, fileLength).start();
                    } else {
                        mHandler.sendEmptyMessage(URL_ERROR);
                    }
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh Binder whose only method writes the shared static flag.
        return new Binder();
    }

    public class Binder extends android.os.Binder {
        /**
         * Passing false makes DownloadThread stop after its next read without reporting success.
         */
        public void setData(boolean isOnline) {
            isServivceOnLine = isOnline;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DOWNLOAD_PATH = getCacheDir().getAbsolutePath() + "/TouTiao/downloadApk/";
    }

    @Override
    public void onDestroy() {
        isServivceOnLine = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A second start while a download is active is ignored, including its new extras.
            if (isServivceOnLine) {
                MLog.d("服务已经在运行中");
            } else {
                isServivceOnLine = true;
                url = intent.getStringExtra("url");
                fileLength = intent.getStringExtra("fileLength");
                forceUpgrade = intent.getBooleanExtra("forceUpgrade", false);
                // names the file first: the progress screen installs it by that name
                enableFleExist(new File(DOWNLOAD_PATH));
                createDialogProgress();

                // InitThread is started from the handler after this short delay rather than
                // directly here.
                mHandler.sendEmptyMessageDelayed(MSG_WAIT, MessageDelay);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 创建升级下载目录获取下载文件名
     *
     * @return
     */
    private File enableFleExist(File destDir) {
        // Returns null and leaves fileName unchanged when any step throws, for example when url is
        // null.
        try {
            if (!destDir.exists())
                destDir.mkdirs();
            // Takes the text after the last slash, so a URL ending in /files/app.apk yields
            // app.apk; with no slash it takes the whole string.
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            // Any name containing .apk is kept, so app.apk?v=2 survives, while download?id=7
            // becomes the package name plus .apk.
            if (fileName == null || TextUtils.isEmpty(fileName) || !fileName.contains(".apk")) {
                fileName = getPackageName() + ".apk";
            }

            File destFile = new File(destDir, fileName);

            // An existing file is deleted and recreated empty, so every run starts from a
            // zero-length file; a missing one is not created here.
            if (destFile.exists()) {
                destFile.delete();
                destFile.createNewFile();
            }
            return destFile;
        } catch (Exception e1) {
            e1.printStackTrace();
            MLog.d("升级文件下载目录异常" + e1.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Integer division keeps the hundreds digit: 200 gives 2 and passes, while 304 gives 3 and
     * fails.
     */
    private boolean isResponseCodeOK(int responseCode) {
        //所有 2xx 返回码都视为成功，例如 206
        return responseCode / 100 == 2;
    }

    /**
     * Probes the URL once to learn the file size, preallocates the target file, then hands the
     * size back through MSG_INIT.
     */
    class InitThread extends Thread {
        String url = "";
        String fileLength = "";

        public InitThread(String url, String fileLength) {
            super();
            this.url = url;
            this.fileLength = fileLength;
        }

        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            try {
                URL path = new URL(url);
                conn = (HttpURLConnection) path.openConnection();
                conn.setConnectTimeout(20 * 1000);
                conn.setRequestMethod("POST");
                // Requesting identity encoding asks for an uncompressed body, so a Content-Length,
                // when present, matches the bytes that will be written.
                conn.setRequestProperty("Accept-Encoding", "identity");
                // Stays -1 for a non-2xx response, forcing the fallback to the passed-in size.
                int length = -1;

                if (isResponseCodeOK(conn.getResponseCode())) {
                    length = conn.getContentLength();
                }

                // 有的服务器隐藏响应头里的content-length字段值
                if (length <= 0) {
                    length = CommonUtil.getNum(fileLength, 0);
                }

                // Neither source gave a positive size, so DOWNLOAD_ERROR is reported before the
                // file is touched.
                if (length <= 0) {
                    mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
                    return;
                }

                //下载文件的本地存储路径
                File destDir = new File(DOWNLOAD_PATH);
                //设置升级包的文件名，并创建该文件
                File file = enableFleExist(destDir);
                // setLength preallocates the full size; for 5,000,000 bytes the file is already
                // 5,000,000 bytes long before any data arrives.
                raf = new RandomAccessFile(file, "rwd");
                raf.setLength(length);
                // Only after this message does the handler start DownloadThread, so the download
                // always writes into a file already sized here.
                mHandler.obtainMessage(MSG_INIT, length).sendToTarget();
            } catch (Exception e) {
                MLog.d("下载服务出现错误  :" + e.getLocalizedMessage());
                // Any exception, including a malformed URL or the 20-second connect timeout, is
                // reported as URL_ERROR.
                mHandler.sendEmptyMessage(URL_ERROR);
                e.printStackTrace();
            } finally {
                try {
                    conn.disconnect();
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载线程
     */
    class DownloadThread extends Thread {
        String url;
        int length;

        public DownloadThread(String url, int length) {
            super();
            this.url = url;
            this.length = length;
        }

        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            RandomAccessFile raf = null;
            try {
                URL path = new URL(url);
                conn = (HttpURLConnection) path.openConnection();
                conn.setConnectTimeout(60 * 1000);
                conn.setReadTimeout(60 * 1000);
                conn.setRequestMethod("GET");
                // The range end is inclusive, so length 1000 asks for bytes 0 to 1000; the copy
                // loop simply reads until the stream ends.
                conn.setRequestProperty("Range", "bytes=0-" + length);
                //写入已创建的升级包文件
                File file = new File(DOWNLOAD_PATH, fileName);
                raf = new RandomAccessFile(file, "rwd");
                long mFinished = 0;
                // Writing always starts at offset 0 and mFinished counts from there, so a partial
                // file is never resumed.
                raf.seek(mFinished);
                if (isResponseCodeOK(conn.getResponseCode())) {
                    in = conn.getInputStream();
                    byte[] buffer = new byte[1024 * 4];
                    int len;
                    long mLastTime = System.currentTimeMillis();
                    long speed = 0;
                    // read runs before the flag check, so the chunk read when the flag turns false
                    // is dropped and len stays positive.
                    while (((len = in.read(buffer)) != -1) && isServivceOnLine) {
                        raf.write(buffer, 0, len);
                        mFinished += len;
                        speed += len;

                        // Progress is posted at most about once a second: reads at 0.4 s and 0.9 s
                        // only add to the counters, and the one at 1.1 s posts.
                        if (System.currentTimeMillis() - mLastTime > 1000) {
                            mLastTime = System.currentTimeMillis();
                            notifyNotification(mFinished, length);
                            Log.i(TAG, "mFinished==" + mFinished);
                            Log.i(TAG, "length==" + length);
                            Log.i(TAG, "speed==" + speed);
                            // speed holds the bytes received in the last interval and is reset
                            // after each log.
                            speed = 0;
                        }
                    }
                    // Stopped early (the online flag cleared) is no success: nothing to install.
                    if (len == -1) {
                        mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                        Log.i(TAG, "下载完成了。。。");
                    }
                } else {
                    Log.i(TAG, "下载出错了。。。");
                    // A non-2xx status is reported the same way as a network exception.
                    mHandler.sendEmptyMessage(NET_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "下载出错了。。。");
                mHandler.sendEmptyMessage(NET_ERROR);
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                    if (in != null) {
                        in.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 弹出下载进度对话框
     */
    public void createDialogProgress() {
        // forceUpgrade is used only here, as an extra for the progress screen.
        Intent intent = new Intent(DownloadService.this, UIProgressAlertView.class);
        intent.putExtra("forceUpgrade", forceUpgrade);
        intent.putExtra("downloadPath", DOWNLOAD_PATH);
        intent.putExtra("fileName", fileName);
        intent.putExtra("url", url);
        // A Service has no activity task of its own, so the activity needs FLAG_ACTIVITY_NEW_TASK
        // to start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 在状态栏创建下载通知
     */
    public void createNotification() {
        //设置下载进度提示的通知图标
        notification = new Notification(R.drawable.ic_launcher,
                getResources().getString(R.string.app_name_dyl) + " 正在下载",
                System.currentTimeMillis());
        // The assignment near the end of this method replaces this value, so the posted
        // notification carries FLAG_AUTO_CANCEL alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        contentView = new RemoteViews(getPackageName(),
                R.layout.notification_item);
        //设置下载进度条的渐进条
        contentView.setProgressBar(R.id.progress, 100, 0, false);

        contentView.setTextViewText(R.id.tv_progress, "0%");

        //将更新的界面加载到更新的提示状态中去
        notification.contentView = contentView;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The layout id doubles as the notification id, so every later notify call replaces this
        // same entry.
        notificationManager.notify(R.layout.notification_item, notification);
    }

    /**
     * 下载进度提示
     *
     * @param progress
     */
    private void notifyNotification(long progress, long length) {
        // Computed in long arithmetic: 2,500,000 of 10,000,000 gives 250,000,000 / 10,000,000 =
        // 25%. The bar uses the raw byte counts as its max and value, and it reuses fields that
        // createNotification must have set.
        contentView.setTextViewText(R.id.tv_progress, 100 * progress / length + "%");
        contentView.setProgressBar(R.id.progress, (int) length, (int) progress, false);
        notification.contentView = contentView;
        notificationManager.notify(R.layout.notification_item, notification);
        // Code 10 carries the raw byte counts so subscribers can draw their own progress.
        EventBus.getDefault().post(new UpdateVersionBus(10, progress, length));
    }

    private static void installApk(Context cxt, File f) {
        UpgradeApkUtil.installAPk(cxt, f.getAbsolutePath());
    }

}
