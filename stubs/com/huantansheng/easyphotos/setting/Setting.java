// Stand-in for the EasyPhotos library (com.huantansheng:easyphotos, not served by any registry):
// the shared settings of the next pick, written by the builder and read by EasyPhotosActivity.
package com.huantansheng.easyphotos.setting;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class Setting {
    public static boolean showPuzzleMenu = true;
    public static boolean showCleanMenu = true;
    public static boolean showOriginalMenu = true;
    public static int count = 1;
    public static String fileProviderAuthority = null;
    public static ImageEngine imageEngine = null;

    public static void clear() {
        showPuzzleMenu = true;
        showCleanMenu = true;
        showOriginalMenu = true;
        count = 1;
        fileProviderAuthority = null;
        imageEngine = null;
    }
}
