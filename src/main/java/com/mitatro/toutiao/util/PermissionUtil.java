/*
 * Opens the system settings screen and silently ignores any failure to launch it.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.content.Intent;

public class PermissionUtil {
    public static void openSettingIntent(Context ctx) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.SETTINGS");
            ctx.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
