/*
 * Asks the system media scanner to index files, given as path strings, File objects or a list of
 * paths.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * MediaScannerConnection的简单封装
 */

public class MediaScannerConnectionUtils {

    public static void refresh(Context context, String... path) {
        // All the paths go in one request with the application context. No MIME types are passed,
        // so each is inferred from the file extension, and there is no completion callback, so
        // callers cannot learn when scanning finishes.
        MediaScannerConnection.scanFile(
                context.getApplicationContext(),
                path,
                null,
                null);
    }

    public static void refresh(Context context, File... file) {
        // Each file, like each list element below, becomes its own separate scan request.
        for (File f : file) {
            refresh(context, f.getAbsolutePath());
        }
    }

    public static void refresh(Context context, List<String> list) {
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            refresh(context, iterator.next());
        }
    }

}
