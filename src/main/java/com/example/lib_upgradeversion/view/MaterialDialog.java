/*
 * Builds a simple alert dialog entirely in code. The constructor creates a vertical white card
 * with a title, a message and a button row aligned to the end edge, wires both buttons to optional
 * callbacks, and sets the card as content. Callers then chain title, content and btnText, set the
 * callbacks and call show. The callbacks can be set before or after show, because the click
 * listeners read the fields at tap time.
 */
package com.example.lib_upgradeversion.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib_upgradeversion.util.OnBtnClickL;
import com.example.lib_upgradeversion.util.Tools;

/**
 * A title, a message and a left and a right button on a white card, built in code. The chained
 * setters return the dialog. A button tap only calls its OnBtnClickL; the caller dismisses.
 */
public class MaterialDialog extends Dialog {
    private TextView txtTitle;
    private TextView txtContent;
    private TextView btnLeft;
    private TextView btnRight;
    private OnBtnClickL onBtnClickLeft;
    private OnBtnClickL onBtnClickRight;

    public MaterialDialog(Context context) {
        super(context);
        // This must run before setContentView; requesting a window feature after content has been
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Uses 20 dp of padding on the top and sides, and half that (10 dp) at the bottom.
        int pad = Tools.dp2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        txtTitle = new TextView(context);
        txtTitle.setTextColor(Color.parseColor("#222222"));
        txtTitle.setTextSize(18f);
        txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(txtTitle);

        txtContent = new TextView(context);
        txtContent.setTextColor(Color.parseColor("#555555"));
        txtContent.setTextSize(15f);
        // Half-padding above and below separates the message from the title and the buttons.
        txtContent.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(txtContent);

        LinearLayout linBtn = new LinearLayout(context);
        linBtn.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity.END pushes both buttons to the end edge with the left button first, so in
        // left-to-right layouts the right button sits at the far edge.
        linBtn.setGravity(Gravity.END);
        btnLeft = createButton(context);
        btnRight = createButton(context);
        linBtn.addView(btnLeft);
        linBtn.addView(btnRight);
        root.addView(linBtn);

        // The fields are read on every tap. A null callback makes the button do nothing, not even
        // close the dialog.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickLeft != null) {
                    onBtnClickLeft.onBtnClick();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickRight != null) {
                    onBtnClickRight.onBtnClick();
                }
            }
        });

        setContentView(root);
    }

    /**
     * Buttons are plain TextViews; 12 dp of padding on all sides enlarges their touch area.
     */
    private TextView createButton(Context context) {
        int pad = Tools.dp2px(context, 12);
        TextView btn = new TextView(context);
        btn.setTextColor(Color.parseColor("#1E88E5"));
        btn.setTextSize(15f);
        btn.setPadding(pad, pad, pad, pad);
        return btn;
    }

    public MaterialDialog title(String title) {
        txtTitle.setText(title);
        return this;
    }

    /**
     * The size is in sp, the unit that TextView.setTextSize(float) uses.
     */
    public MaterialDialog titleTextSize(float size) {
        txtTitle.setTextSize(size);
        return this;
    }

    public MaterialDialog content(String content) {
        txtContent.setText(content);
        return this;
    }

    public MaterialDialog btnText(String left, String right) {
        btnLeft.setText(left);
        btnRight.setText(right);
        return this;
    }

    /**
     * Returns void, so call it after the chained setters rather than inside the chain.
     */
    public void setOnBtnClickL(OnBtnClickL left, OnBtnClickL right) {
        onBtnClickLeft = left;
        onBtnClickRight = right;
    }
}
