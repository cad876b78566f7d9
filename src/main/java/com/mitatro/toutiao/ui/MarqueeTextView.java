/*
 * A TextView whose only change is that it always reports itself as focused; HeadView casts its
 * centre title view to this type.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    /** 始终视为获得焦点，使跑马灯效果持续滚动 */
    @Override
    public boolean isFocused() {
        return true;
    }
}
