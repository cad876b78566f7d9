/*
 * Adds nothing to ZoomImageView: both constructors pass straight through, so pinch, drag and
 * double-tap reset work the same.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable picture of the full-screen image viewer (SuperImageViewActivity).
 */
public class SuperImageView extends ZoomImageView {

    public SuperImageView(Context context) {
        super(context);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
