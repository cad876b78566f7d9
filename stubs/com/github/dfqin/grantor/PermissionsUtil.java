// Stand-in for the grantor library (com.github.dfqin:grantor, not served by any registry):
// checks runtime permissions and asks for missing ones through PermissionActivity, which reports
// the user's answer to the listener.
package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class PermissionsUtil {

    static final String KEY = "grantor_key";
    static final String PERMISSIONS = "grantor_permissions";
    /** Listeners waiting for PermissionActivity, by request key. */
    static final HashMap<String, PermissionListener> listeners = new HashMap<>();

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        // This stub always starts PermissionActivity; the grantor library calls permissionGranted
        // at once, without any activity, when every permission is already held.
        String key = String.valueOf(System.nanoTime());
        listeners.put(key, listener);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY, key);
        intent.putExtra(PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
