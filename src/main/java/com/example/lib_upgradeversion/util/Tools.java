/*
 * Converts dp to pixels for sizing views that are built in code.
 */
package com.example.lib_upgradeversion.util;

import android.content.Context;

public class Tools {

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds the value. For example, 15 dp at density 1.5 is
        // 22.5, plus 0.5 is 23.0, so the result is 23.
        return (int) (dp * density + 0.5f);
    }
}
