/*
 * Opens the system package installer on an APK path. It picks a FileProvider content URI or a
 * plain file URI depending on the API level.
 */
package com.example.lib_upgradeversion.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UpgradeApkUtil {

    /**
     * Hands the APK to the system installer. From API 24 the file goes out as a content URI of
     * the app's FileProvider (authority "<package>.takepic.fileprovider"), whose paths must cover
     * the download folder. NEW_TASK lets services and other non-Activity contexts call this.
     */
    public static void installAPk(Context context, String apkPath) {
        try {
            File file = new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".takepic.fileprovider", file);
                // The installer needs read access to the content URI; this flag grants it for this
                // intent only.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
