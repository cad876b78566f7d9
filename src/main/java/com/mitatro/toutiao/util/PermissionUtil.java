package com.mitatro.toutiao.util;

import android.content.Context;
import android.content.Intent;

public class PermissionUtil {
    public static void openSettingIntent(Context ctx) {
        try {
            Intent localIntent = new Intent();
            localIntent.addFlags(268435456);
            localIntent.setAction("android.settings.SETTINGS");
            ctx.startActivity(localIntent);
        } catch (Exception localException) {
        }
    }
}
