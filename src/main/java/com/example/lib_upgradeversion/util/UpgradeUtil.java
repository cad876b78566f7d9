package com.example.lib_upgradeversion.util;

import android.app.Activity;
import android.os.Build;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

public class UpgradeUtil {

    /**
     * Below API 23, or when the permissions are already held, the listener is told granted at
     * once. Otherwise they are requested and the result comes later through the listener.
     */
    public static void checkPermission(Activity activity, PermissionListener listener, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionsUtil.hasPermission(activity, permissions)) {
                listener.permissionGranted(permissions);
            } else {
                PermissionsUtil.requestPermission(activity, listener, permissions);
            }
        } else {
            listener.permissionGranted(permissions);
        }
    }
}
