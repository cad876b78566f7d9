// Stand-in for the BottomView library (com.tandong:bottomview, not served by any registry):
// a dialog in the given theme that holds the given layout across the bottom of the screen.
package com.tandong.bottomview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BottomView {

    private final Dialog dialog;
    private final View view;
    private int animation;

    public BottomView(Context context, int theme, int layout) {
        dialog = new Dialog(context, theme);
        view = LayoutInflater.from(context).inflate(layout, null);
    }

    /** Window animation style used when the sheet shows and hides. */
    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public View getView() {
        return view;
    }

    public void showBottomView(boolean canceledOnTouchOutside) {
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animation != 0) {
            window.setWindowAnimations(animation);
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismissBottomView() {
        dialog.dismiss();
    }
}
