/*
 * Gives a distinct EditText type that layouts can name for password entry, adding no behaviour of
 * its own.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextPassword extends EditText {

    /**
     * Each constructor only forwards to the matching EditText constructor, which XML inflation
     * needs.
     */
    public EditTextPassword(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPassword(Context context) {
        super(context);
    }
 
}
