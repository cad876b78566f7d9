/*
 * Resolves the app's night-mode and day-mode palette entries from color resources into ARGB ints
 * through the context's Resources, so callers pick a mode-specific color by method instead of by
 * resource ID.
 */
package com.mitatro.toutiao.util;

import android.content.Context;

import com.mitatro.toutiao.R;

public class ColorUtil {

    /* ----------- 夜间模式颜色 值获取  开始----------------*/

    public static int getColorNightBlack(Context context) {
        // The single-argument getColor resolves the color without a theme, so theme attributes in
        // these resources are not applied.
        return context.getResources().getColor(R.color.night_black);
    }

    public static int getColorNightHeadBlack(Context context) {
        return context.getResources().getColor(R.color.night_head_black);
    }

    public static int getColorNightTxtBlack(Context context) {
        return context.getResources().getColor(R.color.night_txt_black);
    }

    /* ----------- 夜间模式颜色 值获取  结束----------------*/


    /* ----------- 日间模式颜色 值获取  开始----------------*/

    public static int getColorDayTxtGray(Context context) {
        return context.getResources().getColor(R.color.day_txt_gray);
    }

    public static int getColorDayTxtGrayL(Context context) {
        return context.getResources().getColor(R.color.day_txt_gray_l);
    }

    public static int getColorDayPink(Context context) {
        return context.getResources().getColor(R.color.day_pink);
    }

    public static int getColorDayWhite(Context context) {
        return context.getResources().getColor(R.color.day_white);
    }

    /* ----------- 日间模式颜色 值获取  结束----------------*/
}
