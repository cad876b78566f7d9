/*
 * Shows a consent dialog whose message is plain text with its line breaks turned into br tags,
 * drawn with red links. Agreeing stores consent under the current version name and sets the shared
 * isPrivacyOk flag. Refusing closes the dialog, finishes the host activity and ends the process.
 */
package com.mitatro.toutiao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.ui.richtext.RichText;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.StaticClass;

/**
 * 用户协议与隐私政策：同意后记录本版本已同意，拒绝则退出应用
 */
public class PrivacyDialog extends Dialog {
    /**
     * Kept for the button handlers; the exit handler casts it to Activity, so the dialog must be
     * created with an Activity.
     */
    private Context context;

    public PrivacyDialog(Context context, String content, String title) {
        super(context, R.style.PrivacyThemeDialog);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        setContentView(view);
        init(view, content, title);
        // Only the two buttons close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void init(View view, String content, String title) {
        TextView tvNote = (TextView) view.findViewById(R.id.tv_note);
        TextView tvPrivacyTips = (TextView) view.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = (TextView) view.findViewById(R.id.btn_exit);
        TextView btnEnter = (TextView) view.findViewById(R.id.btn_enter);

        tvNote.setText(title);
        // Links open in the system browser (the in-app browser needs consent first).
        RichText.from(CommonUtil.formatHtmlBR(content), context)
                .autoFix(true)
                .setLinkColor(ContextCompat.getColor(context, R.color.red))
                .into(tvPrivacyTips);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dialog is 80% of the screen width, e.g. 864 px on a screen 1080 px wide.
        lp.width = (int) (CommonUtil.getScreenWidth(context) * 0.8);
        getWindow().setAttributes(lp);

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.setCurrentVerionIsPricacyOk(context, true);
                StaticClass.isPrivacyOk = true;
                dismiss();
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不同意则退出应用
                dismiss();
                ((Activity) context).finish();
                // Ends the whole process, not only this activity, so no other activity of the app
                // stays open.
                System.exit(0);
            }
        });
    }
}
