// Stand-in for the grantor library (com.github.dfqin:grantor, not served by any registry):
// an invisible activity that asks the platform for the permissions and hands the answer to the
// waiting listener. Needs a manifest entry with a translucent theme.
package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE = 64;
    private String key;
    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra(PermissionsUtil.KEY);
        permissions = getIntent().getStringArrayExtra(PermissionsUtil.PERMISSIONS);
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        PermissionListener listener = PermissionsUtil.listeners.remove(key);
        if (listener != null) {
            if (granted) {
                listener.permissionGranted(this.permissions);
            } else {
                listener.permissionDenied(this.permissions);
            }
        }
        finish();
    }
}
