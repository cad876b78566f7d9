/*
 * Wraps the grantor library's runtime-permission calls so callers follow one path on every Android
 * version. Below API 23, permissions are granted at install, so both methods report them as held
 * without asking the user.
 */
package com.mitatro.toutiao.util;

import android.app.Activity;
import android.os.Build;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

public class AuthorPermissionsUtil {


    /**
     * 权限请求工具类
     *
     * @param activity
     * @param listener
     * @param permissions
     */
    public static void checkPermission(Activity activity, PermissionListener listener, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When hasPermission reports them held, the listener fires immediately on this thread;
            // otherwise the answer arrives later through the same listener once the request
            // completes.
            if (PermissionsUtil.hasPermission(activity, permissions)) {
                //已经拥有权限
                listener.permissionGranted(permissions);
            } else {
                //请求权限方法
                PermissionsUtil.requestPermission(activity, listener, permissions);
            }
        } else {
            listener.permissionGranted(permissions);
        }
    }

    /**
     * 检测是否存在指定权限
     *
     * @param activity    上下文
     * @param permissions 权限名称数组
     * @return 是否有权限
     */
    public static boolean checkHavePermission(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionsUtil.hasPermission(activity, permissions);
        } else {
            return true;
        }
    }
}
