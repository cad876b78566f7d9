/*
 * Closes the whole app in two parts: a static flag that every screen checks as it resumes, and an
 * intent that brings the main screen back to the front carrying an exit extra.
 */
package com.mitatro.toutiao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mitatro.toutiao.MainActivity;

/**
 * 退出整个应用
 */
public class ExitActivityUtil {

    /**
     * 应用已退出：每个界面 onResume 时见到它就关闭自己
     */
    public static boolean isExist = false;

    /**
     * 置退出标识，并让主界面（singleTask）清掉它上面的界面后按 exitFlag 关闭自己
     */
    public static void exitApplication(Context context) {
        isExist = true;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("exitFlag", true);
        // CLEAR_TOP finishes the screens above the running main screen, and SINGLE_TOP hands this
        // intent to that screen instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
