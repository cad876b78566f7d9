/*
 * Reports whether the app runs with legacy external storage access.
 */
package com.mitatro.toutiao.util;

import android.os.Environment;

public class StroageUtil {
    public boolean isExternalStorageLegacy() {
        return Environment.isExternalStorageLegacy();
    }
}
