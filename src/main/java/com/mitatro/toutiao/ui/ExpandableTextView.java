/*
 * Stacks a content TextView, capped at four lines with an end ellipsis, above a toggle TextView
 * that stays hidden until the text is found to overflow. setText puts the view back to folded and
 * then checks the laid-out lines in a posted task. Tapping the toggle flips isExpanded and
 * switches the line cap between four and unlimited.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;

/**
 * Long text shown folded to a few lines, with a "展开/收起" switch under it when the text is
 * longer than that.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 4;
    private TextView txtContent;
    private TextView txtToggle;
    /**
     * Shared by the toggle's click handler and setText, which always puts it back to false.
     */
    private boolean isExpanded = false;

    public ExpandableTextView(Context context) {
        super(context);
        initView(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        txtContent = new TextView(context);
        txtContent.setTextColor(ContextCompat.getColor(context, R.color.day_txt_gray));
        txtContent.setMaxLines(COLLAPSED_LINES);
        txtContent.setEllipsize(TextUtils.TruncateAt.END);
        addView(txtContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        txtToggle = new TextView(context);
        txtToggle.setTextColor(ContextCompat.getColor(context, R.color.red));
        txtToggle.setText("展开");
        txtToggle.setVisibility(GONE);
        txtToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpanded = !isExpanded;
                txtContent.setMaxLines(isExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                txtToggle.setText(isExpanded ? "收起" : "展开");
            }
        });
        addView(txtToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        isExpanded = false;
        txtContent.setMaxLines(COLLAPSED_LINES);
        txtContent.setText(text);
        txtToggle.setText("展开");
        // The line count is known only after the text is laid out.
        txtContent.post(new Runnable() {
            @Override
            public void run() {
                // The text is long when more than four lines were laid out or the last line was
                // cut by the ellipsis. A six-line text under the four-line cap reports four lines
                // with an ellipsis on the last one, so the toggle shows. A null layout (not
                // measured yet) counts as short.
                boolean isLong = txtContent.getLayout() != null
                        && (txtContent.getLineCount() > COLLAPSED_LINES
                        || txtContent.getLayout().getEllipsisCount(txtContent.getLineCount() - 1) > 0);
                txtToggle.setVisibility(isLong || isExpanded ? VISIBLE : GONE);
            }
        });
    }
}
