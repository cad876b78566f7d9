/*
 * Shows an update prompt for a newer app version, downloads the APK over HTTP into the app cache
 * directory, and starts installation once the file checks out. The flow runs from showUpgradeAlert
 * through a storage permission check and enableFileExist, then showUpgradeProgress, which starts
 * DownloadTask. DownloadTask's callbacks drive the progress dialog and the status-bar notification
 * set up by createNotification. The instance fields file, fileLength, tempTime, pBar and the
 * notification objects are shared between the outer class and the task, so file must be resolved
 * before a download starts.
 */
package com.example.lib_upgradeversion.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.lib_upgradeversion.R;
import com.example.lib_upgradeversion.broadcast.NotificationClickReceiver;
import com.example.lib_upgradeversion.view.CommonProgressDialog;
import com.example.lib_upgradeversion.view.UpgradeUIAlertView;
import com.example.lib_upgradeversion.view.UpgradeUIAlertView.EnumWidth;
import com.example.lib_upgradeversion.view.UpgradeUIAlertView.OnAlertClick;
import com.github.dfqin.grantor.PermissionListener;
import com.mitatro.toutiao.util.AuthorPermissionsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One instance handles one upgrade flow. Its context is cast to Activity for the permission
 * request, so it should be an Activity.
 */
public class UpgradeVersion {
    private Context context;
    private CommonProgressDialog pBar = null;
    private UpgradeUIAlertView alertView = null;

    /**
     * Time in milliseconds of the last throttled progress refresh. It is compared against
     * System.currentTimeMillis() in onProgressUpdate.
     */
    private long tempTime = 0;
    private String apkFileMd5 = "";
    /**
     * Directory path that ends with a slash. enableFileExist appends the APK file name to it.
     */
    public String DOWNLOAD_NAME = "";
    private String apkName = "";

    private File file = null;
    private String fullPath = "";

    /**
     * Starts at Integer.MAX_VALUE so the "progress >= fileLength" completion checks cannot fire
     * before the server reports a length. doInBackground overwrites it with the Content-Length,
     * which can be -1.
     */
    private int fileLength = Integer.MAX_VALUE;

    private Notification notification;
    private NotificationManager notificationManager;
    private RemoteViews contentView;

    public UpgradeVersion(Context con) {
        context = con;
        apkName = context.getResources().getString(R.string.app_download_dyl);
        DOWNLOAD_NAME = context.getCacheDir().getAbsolutePath() + "/TouTiao/downloadApk/";
    }

    //判断版本号，需要升级得到true，否则false.参数：本地版本号，远程版本号
    public static boolean JudgeIfNeedUpgrade(String localVersion, String serverVersion) {
        // Only versions with exactly two dot-separated parts are compared. For example, "1.2.3"
        // has three parts, so the method returns false.
        try {
            String localParts[] = localVersion.split("\\.");
            String serverParts[] = serverVersion.split("\\.");

            if (localParts.length == 2 && serverParts.length == 2) {
                // Unparseable parts default to -2 on the server side and -1 on the local side, so
                // a non-numeric server part never counts as newer.
                if (getNum(serverParts[0], -2) > getNum(localParts[0], -1))
                    return true;
                // When the major parts are equal, the minor parts are compared as integers, not
                // text. For "1.9" against "1.10", 10 > 9 gives true.
                if (getNum(serverParts[0], -2) == getNum(localParts[0], -1))
                    if (getNum(serverParts[1], -2) > getNum(localParts[1], -1))
                        return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static flag set to false when a download starts and to true only after a download passes its
     * checks and install is launched.
     */
    public static boolean isDownLoadOk;

    private static int getNum(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void showUpgradeAlert(String newversion, final String info,
                                 final String downLoadUrl, final boolean ifForceUpdate, final String fileMd5, String apkAlias) {
        // Stored on the instance, although the click handler below uses the captured fileMd5
        // parameter directly.
        apkFileMd5 = fileMd5;

        String v;
        String btnCancel;

        if (TextUtils.isEmpty(newversion)) {
            v = "有新版本了";
        } else {
            v = newversion;
        }
        // A forced update offers exit instead of postpone. The dialog is also made non-cancelable
        // below so it cannot be dismissed some other way.
        if (ifForceUpdate) {
            btnCancel = "退出";
        } else {
            btnCancel = "稍后升级";
        }

        alertView = new UpgradeUIAlertView(context);

        alertView.setTitle(v);
        alertView.setTitleGravity(Gravity.CENTER);
        alertView.setTxyData(context, replaceNewLineChar(info));
        alertView.setControl("升级", btnCancel);

        alertView.setOnAlertClick(new OnAlertClick() {
            @Override
            public void onItemClick(int index) {
                // Index -1 is the confirm button and -2 is the cancel button, as the click
                // listener reports them.
                if (index == -1)// yes
                {
                    AuthorPermissionsUtil.checkPermission((Activity) context, new PermissionListener() {
                                @Override
                                public void permissionGranted(String[] permission) {
                                    if (!TextUtils.isEmpty(downLoadUrl)) {
                                        // Resolves the target file. It stays null when the check
                                        // in enableFileExist fails before a first assignment, and
                                        // the flow stops here without dismissing the alert.
                                        enableFileExist();
                                        if (file == null) {
                                            return;
                                        }
                                        try {
                                            // A file left by an earlier run is installed directly
                                            // when its MD5 matches, which skips the download. When
                                            // it does not match, it is deleted and downloaded
                                            // again.
                                            if (file.exists() && !TextUtils.isEmpty(fileMd5)) {
                                                //之前下好的，校验验证码
                                                String localMd5 = FileMd5Util.getFileMD5(file);
                                                if (checkMd5Match(fileMd5, localMd5)) {
                                                    //安装
                                                    UpgradeApkUtil.installAPk(context, file.getAbsolutePath());
                                                    return;
                                                } else {
                                                    file.delete();
                                                }
                                            }

                                            // When fileMd5 is empty, an existing file is kept and
                                            // later overwritten by the download stream.
                                            if (!file.exists()) {
                                                file.createNewFile();
                                            }
                                            alertView.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Runs even when the try block above threw, so the
                                        // download is still attempted.
                                        showUpgradeProgress(downLoadUrl, ifForceUpdate, fileMd5);
                                    } else {
                                        alertView.dismiss();
                                    }
                                }

                                @Override
                                public void permissionDenied(String[] permission) {
                                    Toast.makeText(context, "必须功能缺失，请打开设置允许权限", Toast.LENGTH_SHORT).show();
                                    alertView.dismiss();
                                    return;
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.INTERNET);
                } else if (index == -2)// no
                {
                    if (ifForceUpdate) {
                        // With a forced update, declining ends the whole process.
                        System.exit(0);
                    }
                    alertView.dismiss(); // No
                }
            }

        });
        alertView.setWidthByScreen(EnumWidth.ScreenMargin);
        if (ifForceUpdate) {
            alertView.setCancelable(false);
            alertView.setCanceledOnTouchOutside(false);
        } else {
            alertView.setCancelable(true);
            alertView.setCanceledOnTouchOutside(true);
        }
        alertView.show();
    }


    /**
     * Comparison ignores case and surrounding whitespace. An empty value on either side always
     * counts as a mismatch.
     */
    private boolean checkMd5Match(String remoteMd5, String localMd5) {
        try {
            if (TextUtils.isEmpty(remoteMd5) || TextUtils.isEmpty(localMd5)) {
                return false;
            }
            return remoteMd5.trim().equalsIgnoreCase(localMd5.trim());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Any failure while hashing the file is reported as a mismatch.
     */
    private boolean isFileMd5Match(File f, String expectedMd5) {
        try {
            return checkMd5Match(expectedMd5, FileMd5Util.getFileMD5(f));
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * The dialog starts indeterminate. DownloadTask.onPreExecute switches it to determinate, and
     * onProgressUpdate sets the maximum from the first progress report.
     */
    private void showUpgradeProgress(final String downLoadUrl, boolean ifForceUpdate, String fileMd5) {
        pBar = new CommonProgressDialog(context);
        pBar.setCanceledOnTouchOutside(false);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.title_dialog, null);
        pBar.setCustomTitle(v);

        pBar.setMessage(apkName + "正在下载");
        pBar.setIndeterminate(true);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        if (ifForceUpdate) {
            pBar.setCancelable(false);
            pBar.setCanceledOnTouchOutside(false);
        } else {
            pBar.setCancelable(true);
            pBar.setCanceledOnTouchOutside(true);
        }

        // 执行下载apk文件的异步任务
        final DownloadTask downloadTask = new DownloadTask(context, fileMd5);
        // execute runs onPreExecute on this thread before returning, so the dialog is shown and
        // the notification is created at this point.
        downloadTask.execute(downLoadUrl);
        pBar.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling interrupts the task. AsyncTask then calls onCancelled instead of
                // onPostExecute.
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Turns the literal two-character sequences "/n" and "/r", and real newline characters, into
     * "<br>" markup. For example, "a/nb" becomes "a<br>b".
     */
    private static String replaceNewLineChar(String info) {
        info = info.replace("/n", "<br>");
        info = info.replace("\n", "<br>");
        info = info.replace("/r", "<br>");
        return info;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. FLAG_ACTIVITY_NEW_TASK lets this work from a
     * non-Activity context. Any failure, such as no app handling the URL, is silently ignored.
     */
    public static void setJumpWebUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Requires file to be set, because its path goes into the click broadcast. The notification is
     * posted under the layout resource id, so notifyNotification updates this same entry instead
     * of adding a new one.
     */
    public void createNotification() {
        int icon = MResource.getIdByName(context, "drawable", "ic_launcher");
        // 设置通知
        String appName = context.getResources().getString(MResource.getIdByName(context, "string", "app_name_dyl"));
        notification = new Notification(icon, appName + " 正在下载", System.currentTimeMillis());
        // This flag value is replaced below by FLAG_NO_CLEAR combined with FLAG_ONGOING_EVENT, so
        // the user cannot swipe the entry away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;// 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        contentView = new RemoteViews(context.getPackageName(), R.layout.upgrade_notification_item);
        //设置progressbar
        contentView.setProgressBar(R.id.progress, 100, 0, false);
        contentView.setTextViewText(R.id.tv_progress, "0%");

        contentView.setImageViewResource(R.id.img_ico, icon);
        notification.contentView = contentView;
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        // 把notification显示出来
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.setAction("notification_clicked");
        // The request code is the current time in seconds, which gives each download a distinct
        // PendingIntent.
        int requestCode = (int) (System.currentTimeMillis() / 1000);
        intent.putExtra("apkPath", file.getAbsoluteFile());
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        notificationManager.notify(R.layout.upgrade_notification_item, notification);
    }

    /**
     * Uses fileLength as the total. For example, 512000 of 1024000 bytes shows "50%" and a
     * half-filled bar, and the title switches to the finished text once progress reaches the
     * total.
     */
    private void notifyNotification(long progress) {
        long total = fileLength;

        if (progress >= (int) total) {
            contentView.setTextViewText(R.id.txt_title, apkName + "下载完成");
        } else {
            contentView.setTextViewText(R.id.txt_title, apkName + "正在下载");
        }
        contentView.setTextViewText(R.id.tv_progress, ((100 * progress) / total) + "%");
        contentView.setProgressBar(R.id.progress, (int) total, (int) progress, false);
        notification.contentView = contentView;
        notificationManager.notify(R.layout.upgrade_notification_item, notification);
    }


    /**
     * Checks the external storage state even though DOWNLOAD_NAME points into the internal cache
     * directory. The target directory is created when it is missing, and file ends up pointing at
     * the fixed APK name inside it.
     */
    private void enableFileExist() {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                file = new File(DOWNLOAD_NAME);
                if (!file.exists())
                    file.mkdirs();
                file = new File(DOWNLOAD_NAME + "TouTiaoUpgrade.apk");
            } else {
                Toast.makeText(context, "sd卡未挂载", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
        }
    }

    // 升级的异步下载任务
    class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Holds its own context reference, separate from the outer class's context.
         */
        private Context context;
        private String fileMd5;
        private PowerManager.WakeLock mWakeLock;
        /**
         * Makes sure the dialog maximum is set only from the first progress report.
         */
        private boolean isFirst = true;

        public DownloadTask(Context context, String fileMd5) {
            this.context = context;
            this.fileMd5 = fileMd5;
            isFirst = true;
        }

        @Override
        protected String doInBackground(String... sURL) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sURL[0]);
                connection = (HttpURLConnection) url.openConnection();

                // Connect and read timeouts are 360000 ms each, which is six minutes.
                connection.setConnectTimeout(360000);
                connection.setReadTimeout(360000);
                // Asks the server not to compress the response, so Content-Length matches the
                // bytes written and the percentage works.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                // A non-2xx status is returned as a descriptive string. onPostExecute treats any
                // result other than "OK" or "ERROR" as a generic download failure.
                if (!isResponseCodeOK(connection.getResponseCode()))
                    return "Server returned HTTP "
                            + connection.getResponseCode() + " "
                            + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length

                fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(file);

                byte data[] = new byte[2 * 1024];
                long total = 0;
                int count;
                while ((count = input.read(data, 0, 204)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        // Sends the bytes written so far and the total length. onProgressUpdate
                        // reads these as index 0 and index 1.
                        publishProgress((int) total, fileLength);
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                System.out.println(e.toString());
                // Any exception, including a malformed URL or a failure to open the file, is
                // turned into "ERROR" and shown as a toast.
                return "ERROR";
            } finally {
                // Closes both streams and the connection on every exit path, including the early
                // error returns.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (Exception ignored) {
                }

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception ignored) {
                    }
                }
            }
            return "OK";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running during the download if the screen turns
            // off. It is released in onPostExecute or onCancelled.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();

            pBar.show();
            pBar.setLocalFilePath(file.getAbsolutePath());
            // Reinstall stays disabled until a download passes its checks in onPostExecute.
            pBar.setReInstallEnable(false);
            // 设置status bar通知
            createNotification();

            isDownLoadOk = false;
            pBar.setIndeterminate(false);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (isFirst) {
                isFirst = false;
                pBar.setMax(progress[1]);
            }

            // Refreshes the notification and dialog at most once per second, so frequent chunk
            // reports don't flood the notification manager.
            if (System.currentTimeMillis() - tempTime > 1000) {
                tempTime = System.currentTimeMillis();
                notifyNotification(progress[0]);
                pBar.setProgress(progress[0]);
            }

            // Forces a final refresh when the last chunk arrives, so a throttled update cannot
            // leave the display short of 100%.
            if (progress[0] >= fileLength) {
                notifyNotification(progress[0]);
                pBar.setProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            if ("OK".equalsIgnoreCase(result)) {
                // A file under 512 bytes is rejected, as can happen when an error page is saved in
                // place of the APK. This check runs even when no MD5 was supplied.
                if (file.length() < 512) {
                    showToast("下载文件异常");
                } else if (!TextUtils.isEmpty(fileMd5) && !isFileMd5Match(file, fileMd5)) {
                    file.delete();
                    showToast("下载文件异常");
                } else {
                    pBar.setReInstallEnable(true);
                    UpgradeApkUtil.installAPk(context, file.getAbsolutePath());
                    isDownLoadOk = true;
                }
            } else if ("ERROR".equalsIgnoreCase(result)) {
                showToast("下载出错");
            } else {
                showToast("下载过程出错");
            }
        }

        // 取消时onPostExecute不会被调用，在此释放唤醒锁
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Checks isHeld first, so the release does not run on a lock that was never acquired
            // or is already released.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

    }

    private boolean isResponseCodeOK(int code) {
        // Accepts the whole 2xx range. For example, 206 / 100 is 2, which passes, while 304 / 100
        // is 3, which fails.
        return code / 100 == 2;
    }

    /**
     * Treats arg1 of each message as a byte count and forwards it to notifyNotification. It uses
     * the same fileLength total as the task's own updates.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyNotification(msg.arg1);
        }
    };

    /**
     * Short toast on the stored context. It is used for the download result messages, so it must
     * run on the main thread, as onPostExecute does.
     */
    private void showToast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
