// Stand-in for the Vitamio player library (io.vov.vitamio, not served by any registry): its log
// helper. The first argument is a format for the others; with no others, or when it does not fit
// them (a '%' in logged data), it is logged as it is.
package io.vov.vitamio.utils;

import java.util.IllegalFormatException;

public class Log {

    private static final String TAG = "Vitamio";

    public static void d(String msg, Object... args) {
        android.util.Log.d(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        android.util.Log.e(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg;
        }
    }
}
