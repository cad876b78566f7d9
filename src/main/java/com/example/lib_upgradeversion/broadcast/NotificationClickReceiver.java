/*
 * Handles only the notification_clicked action. It reads the APK File from the intent and starts
 * installation through UpgradeApkUtil, provided the download flag in UpgradeVersion is set and the
 * file is on disk.
 */
package com.example.lib_upgradeversion.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.lib_upgradeversion.util.UpgradeApkUtil;
import com.example.lib_upgradeversion.util.UpgradeVersion;

import java.io.File;

/**
 * Target of a tap on the download notification of UpgradeVersion. The extra "apkPath" holds the
 * APK as a File; once the download has finished and passed its checks, the tap installs it.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"notification_clicked".equals(intent.getAction())) {
            return;
        }
        File file = (File) intent.getSerializableExtra("apkPath");
        // A tap while the download is still running, or after the file has been deleted, does
        // nothing.
        if (UpgradeVersion.isDownLoadOk && file != null && file.exists()) {
            UpgradeApkUtil.installAPk(context, file.getAbsolutePath());
        }
    }
}
