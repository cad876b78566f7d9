// Stand-in for the Bigkoo AlertView library (com.bigkoo:alertview, not served by any registry),
// with the extra setters and the 9-argument constructor the tree calls. The dialog is built in code
// in a full-screen translucent Dialog: Style.Alert is a centred box whose buttons sit side by side
// when there are at most two (cancel first) and in a column otherwise (cancel last); Style.ActionSheet
// is a column at the bottom with the cancel button apart. A tap calls the listener, then dismisses.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    public static final int CANCELPOSITION = -1;

    private static final int COLOR_DESTRUCTIVE = 0xFFFF3B30;
    private static final int COLOR_NORMAL = 0xFF007AFF;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;

    private final String title;
    private final String msg;
    private final String cancel;
    private final List<String> items = new ArrayList<>();
    private final int destructiveCount;
    private final Context context;
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    private int listItemTxtColor;
    private int titleGravity = Gravity.CENTER;
    private int titleTxtColor = 0xFF333333;
    private int horButtonTxtColor;
    private int marginBottom;
    private View extView;
    private Dialog dialog;
    private LinearLayout content;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        destructiveCount = items.size();
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
    }

    /** The last argument is the text colour of the buttons shown in a column. */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener, int listItemTxtColor) {
        this(title, msg, cancel, destructive, others, context, style, onItemClickListener);
        this.listItemTxtColor = listItemTxtColor;
    }

    public void setAlertTitleGravity(int gravity) {
        titleGravity = gravity;
    }

    public void setAlertTitleTxtColor(int color) {
        titleTxtColor = color;
    }

    /** Text colour of the buttons shown side by side. */
    public void setAlertHorButtonTxtColor(int color) {
        horButtonTxtColor = color;
    }

    /** Text colour of the buttons shown in a column. */
    public void setAlertListItemTxt(int color) {
        listItemTxtColor = color;
    }

    /** Lifts the dialog box by this many pixels (used while the soft keyboard is up). */
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        if (content != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
            lp.bottomMargin = marginBottom + (style == Style.ActionSheet ? dp(10) : 0);
            content.setLayoutParams(lp);
        }
    }

    /** A view placed under the title and message. */
    public void addExtView(View extView) {
        this.extView = extView;
    }

    /**
     * This stub shows the views in a full-screen Dialog with no animation; the AlertView library
     * adds its layout to the activity's content view and slides or fades it in and out.
     */
    public void show() {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        boolean sheet = style == Style.ActionSheet;
        int side = sheet ? dp(10) : dp(40);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, sheet ? Gravity.BOTTOM : Gravity.CENTER);
        lp.leftMargin = side;
        lp.rightMargin = side;
        lp.bottomMargin = marginBottom + (sheet ? dp(10) : 0);
        root.addView(content, lp);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(roundedWhite());
        content.addView(box);
        if (title != null) {
            TextView tv = text(title, sheet ? 13 : 18, sheet ? Color.GRAY : titleTxtColor);
            tv.setGravity(sheet ? Gravity.CENTER : titleGravity);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setPadding(dp(16), dp(16), dp(16), msg == null ? dp(12) : dp(4));
            box.addView(tv);
        }
        if (msg != null) {
            TextView tv = text(msg, 15, 0xFF666666);
            tv.setGravity(sheet ? Gravity.CENTER : Gravity.LEFT);
            tv.setPadding(dp(16), dp(4), dp(16), dp(12));
            box.addView(tv);
        }
        if (extView != null) {
            LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            elp.setMargins(dp(16), 0, dp(16), dp(12));
            box.addView(extView, elp);
        }

        if (sheet) {
            for (int i = 0; i < items.size(); i++) {
                addDivider(box, true);
                box.addView(button(items.get(i), i, listItemTxtColor), rowParams());
            }
            if (cancel != null) {
                LinearLayout cancelBox = new LinearLayout(context);
                cancelBox.setBackground(roundedWhite());
                TextView b = button(cancel, CANCELPOSITION, listItemTxtColor);
                b.setTypeface(Typeface.DEFAULT_BOLD);
                cancelBox.addView(b, rowParams());
                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                clp.topMargin = dp(8);
                content.addView(cancelBox, clp);
            }
        } else if (items.size() + (cancel != null ? 1 : 0) <= 2) {
            addDivider(box, true);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            if (cancel != null) {
                row.addView(button(cancel, CANCELPOSITION, horButtonTxtColor), cellParams());
            }
            for (int i = 0; i < items.size(); i++) {
                if (row.getChildCount() > 0) {
                    addDivider(row, false);
                }
                row.addView(button(items.get(i), i, horButtonTxtColor), cellParams());
            }
            box.addView(row);
        } else {
            for (int i = 0; i < items.size(); i++) {
                addDivider(box, true);
                box.addView(button(items.get(i), i, listItemTxtColor), rowParams());
            }
            if (cancel != null) {
                addDivider(box, true);
                box.addView(button(cancel, CANCELPOSITION, listItemTxtColor), rowParams());
            }
        }
        dialog.setContentView(root);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView button(String txt, final int position, int color) {
        int def = position == CANCELPOSITION || position >= destructiveCount ? COLOR_NORMAL : COLOR_DESTRUCTIVE;
        TextView b = text(txt, 16, color != 0 ? color : def);
        b.setGravity(Gravity.CENTER);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        return b;
    }

    private TextView text(String txt, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(txt);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }

    private void addDivider(LinearLayout parent, boolean horizontal) {
        View line = new View(context);
        line.setBackgroundColor(COLOR_DIVIDER);
        parent.addView(line, horizontal
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private LinearLayout.LayoutParams rowParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
    }

    private LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, dp(48), 1f);
    }

    private GradientDrawable roundedWhite() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.WHITE);
        d.setCornerRadius(dp(8));
        return d;
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
