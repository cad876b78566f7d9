package com.mitatro.toutiao.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {
    /**
     * 开启键盘
     * @param mEditText 输入框
     * @param mContext 上下文
     */
    public static void openKeybord(EditText mEditText, Context mContext){
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state rather than forcing the keyboard open, so it is
        // used only when showSoftInput could not show it.
        // 多次切换键盘的显示和隐藏，确保显示
        if (!imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED))
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * 关闭键盘
     * @param mEditText 输入框
     * @param mContext 上下文
     */
    public static void closeKeybord(EditText mEditText, Context mContext){
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard however it was shown.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
                0);
    }
    
    /**
     * 关闭键盘
     */
    public static void closeKeybord(Activity activity) {

    	// With no focused view, getCurrentFocus() returns null; the catch swallows that and the
    	// call does nothing.
    	try {
			   // 隐藏软键盘
		        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}catch (Exception e) {
		}
    }
}
