/*
 * Finds a resource id at run time from its type and name, within the calling app's package.
 */
package com.example.lib_upgradeversion.util;

import android.content.Context;

/**
 * Looks up resources of the running app by type and name, so the library can use resources the
 * app supplies (such as its launcher icon).
 */
public class MResource {

    /**
     * Returns 0 when the app has no such resource.
     */
    public static int getIdByName(Context context, String type, String name) {
        // getIdentifier takes name, type, package in that order. For example, type "drawable" and
        // name "ic_launcher" give the id of R.drawable.ic_launcher.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
