// Stand-in for the RollViewPager library (com.jude:rollviewpager, not served by any registry):
// a row of round dots, one per picture, the current one in the focus colour.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPointHintView extends LinearLayout {

    private final int mFocusColor;
    private final int mNormalColor;
    private int mGravity;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        mFocusColor = focusColor;
        mNormalColor = normalColor;
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
    }

    /** Builds length dots; gravity 0 puts them left, 1 centred, 2 right. */
    public void initView(int length, int gravity) {
        mGravity = gravity;
        setGravity((gravity == 0 ? Gravity.LEFT : gravity == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT)
                | Gravity.CENTER_VERTICAL);
        removeAllViews();
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            addView(dot, lp);
        }
        setCurrent(0);
    }

    public int getHintGravity() {
        return mGravity;
    }

    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == current ? mFocusColor : mNormalColor);
            getChildAt(i).setBackground(d);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
