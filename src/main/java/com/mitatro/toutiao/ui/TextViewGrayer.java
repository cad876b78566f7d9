/*
 * A TextView subclass whose three constructors, for code and for XML inflation with or without a
 * style attribute, each chain to TextView and then call inite().
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewGrayer extends TextView{
    public TextViewGrayer(Context context) {
        super(context);
        inite();
    }

    public TextViewGrayer(Context context,  AttributeSet attrs) {
        super(context, attrs);
        inite();
    }

    public TextViewGrayer(Context context,  AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inite();
    }

    /**
     * The body is empty, so instances behave as a plain TextView.
     */
    private void inite(){
    }
}
