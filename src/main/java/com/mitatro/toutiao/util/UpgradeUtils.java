/*
 * Decides whether a newer app version exists by comparing two-part version names numerically. The
 * update is then started either through DownloadService, with the download details as intent
 * extras, or by opening the download link in a viewer app.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mitatro.toutiao.service.DownloadService;

public class UpgradeUtils {
    /**
     * 判断是否需要更新版本
     */
    public static boolean JudgeIfNeedUpgrade(String localVerName, String serverVerName) {
        try {
            // The regex escape is needed because split takes a pattern and a bare dot would match
            // every character.
            String[] localVerNameArray = localVerName.split("\\.");
            String[] serverVerNameArray = serverVerName.split("\\.");
            // Only major.minor names are compared; "1.2.3" on either side yields false.
            if (localVerNameArray.length == 2 && serverVerNameArray.length == 2) {
                // The server side falls back to -2 and the local side to -1, so if getNum returns
                // its fallback for unreadable text, an unreadable server part never counts as
                // newer.
                if (CommonUtil.getNum(serverVerNameArray[0], -2) > CommonUtil
                        .getNum(localVerNameArray[0], -1)) {
                    return true;
                } else if (CommonUtil.getNum(serverVerNameArray[0], -2) == CommonUtil
                        .getNum(localVerNameArray[0], -1)) {
                    // Compared as numbers, so local "1.9" against server "1.10" has equal majors
                    // and 10 > 9, giving true.
                    if (CommonUtil.getNum(serverVerNameArray[1], -2) > CommonUtil
                            .getNum(localVerNameArray[1], -1)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Also reached for equal or older versions and for null names, whose exception is caught
        // above.
        return false;
    }

    /**
     * 跳转更新
     *
     * @param activity
     */
    public static void setJumpUpdate(Context activity, String downloadUrl, boolean forcedUpdate,
                                     String fileLength) {
        /** 下载服务未运行时启动下载服务 */
        if (!DownloadService.isServivceOnLine) {
            // The static running flag on DownloadService prevents starting a second download while
            // one is active.
            Intent downloadService = new Intent(activity, DownloadService.class);
            // fileLength travels as a String extra, and the forced-update choice travels as a
            // boolean.
            downloadService.putExtra("url", downloadUrl);
            downloadService.putExtra("fileLength", fileLength);
            downloadService.putExtra("forceUpgrade", forcedUpdate);
            activity.startService(downloadService);
        } else {
            ToastUtil.showSimpleToast(activity, "下载服务正在运行");
        }
    }

    /**
     * 跳入网页版本
     *
     * @param activity
     */
    public static void setJumpWebUrl(Context activity, String downloadUrl) {
        try {
            Intent viewIntent = new Intent();
            viewIntent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.parse(downloadUrl);
            viewIntent.setData(uri);
            // NEW_TASK allows a non-Activity context; any failure, such as no app able to view the
            // link, is silently ignored.
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(viewIntent);
        } catch (Exception e) {
        }
    }
}
