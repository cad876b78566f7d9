/*
 * A LinearLayout subclass that only forwards its three constructors, so it behaves exactly like a
 * LinearLayout wherever it is used in layouts.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutGray extends LinearLayout {

    public LinearLayoutGray(Context context) {
        super(context);
    }

    public LinearLayoutGray(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearLayoutGray(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
