/*
 * A dialog that cannot be cancelled by the user, shows a title and a rich-text body, and is sized
 * to 80% of the screen width. Callers pick the visible button row with setControlType, register an
 * OnWebTxtCallback, and call setNetQuery to post the request. The handler fills in the title and
 * body when the reply's return code is "0". The enter button dismisses the dialog and then calls
 * onOk. The exit button calls onCancel, dismisses, and when isForceOut is set it finishes the
 * Activity and ends the process. Links in the body open in the system browser.
 */
package com.mitatro.toutiao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.ui.richtext.OnImageClickListener;
import com.mitatro.toutiao.ui.richtext.OnURLClickListener;
import com.mitatro.toutiao.ui.richtext.RichText;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 显示自定义内容给用户阅读：公告，隐私，协议
 */
public class WebTxtDialog extends Dialog {

    private TextView tv_note, tv_privacy_tips;
    private View btn_close;
    private OnWebTxtCallback onWebTxtCallback;
    private boolean isForceOut = false;//是否强制退出

    /**
     * Notified by the two action buttons: onOk after the enter button dismisses the dialog, and
     * onCancel before the exit button does.
     */
    public interface OnWebTxtCallback {
        public void onOk();

        public void onCancel();
    }

    private Context context;
    private View layout_close, layout_to_do;
    private String querUrl = "";

    public WebTxtDialog(Context context) {
        this(context, R.style.PrivacyThemeDialog);
    }

    /**
     * Bound to the looper of the constructing thread. An empty or unsuccessful reply leaves the
     * title and body unchanged, and this handler closes no loading dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("DYL", msg.what + " " + msg.obj);
            // Concatenation turns a null obj into the text "null" instead of throwing.
            String response = "" + msg.obj;

            if (!CommonUtil.isEmpty(response)&&CommonUtil.getReturnCode(response).equals("0")) {
                String title = ParseUtil.parseGetParseWebTxtTitleRunnable(response);
                setTitle(title);
                String content = ParseUtil.parseGetParseWebTxtRunnable(response);
                setContent(content);
            }

        }
    };

    public WebTxtDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout is attached only through setContentView.
        View view = inflater.inflate(R.layout.dialog_privacy, null, true);
        setContentView(view);
        init(view);
        // Neither the back key nor a touch outside closes the dialog, so it ends only through its
        // buttons or a dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Any other value leaves both rows as they were; for example, 3 changes nothing.
     */
    public void setControlType(int type) {
        // 1固定双按钮 2固定关闭按钮 10都不显示
        if (type == 1) {
            layout_to_do.setVisibility(View.VISIBLE);
            layout_close.setVisibility(View.GONE);
        } else if (type == 2) {
            layout_to_do.setVisibility(View.GONE);
            layout_close.setVisibility(View.VISIBLE);
        } else if (type == 10) {
            layout_to_do.setVisibility(View.GONE);
            layout_close.setVisibility(View.GONE);
        }
    }

    public void setOnWebTxtCallback(OnWebTxtCallback onWebTxtCallback) {
        this.onWebTxtCallback = onWebTxtCallback;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 设置标题
     *
     * @param title
     */
    private void setTitle(String title) {
        // The title goes through CommonUtil.formatHtmlBR before display, just as the body does in
        // setContent.
        String stringTmp = CommonUtil.formatHtmlBR(title);
        tv_note.setText(stringTmp);
    }

    /**
     * 以富文本显示服务器返回的内容
     */
    private void setContent(String content) {
        String stringTmp = CommonUtil.formatHtmlBR(content);
            int color=ContextCompat.getColor(context,R.color.red);
            // Renders asynchronously, draws links in the red color resource, ignores image taps,
            // and sends URL taps to startSystemBrower.
            RichText.from(stringTmp, context)
                    .autoFix(true) // 是否自动修复图片链接
                    .async(true)
                    .setLinkColor(color)
                    .imageClick(new OnImageClickListener() {
                        @Override
                        public void imageClicked(List<String> imageUrls, int position) {
                            // 图片点击不做处理
                        }
                    })
                    .urlClick(new OnURLClickListener() {
                        @Override
                        public boolean urlClicked(String url) {
                            // 在系统浏览器中打开链接
                            startSystemBrower(url);
                            return true;
                        }
                    })
                    .into(tv_privacy_tips);
    }

    /**
     * The map's action value is also passed as the request's last argument, so a null map throws
     * here; the URL is looked up again on every call.
     */
    public void setNetQuery(HashMap<String, String> map) {
        querUrl =NetUtil.getUrlJSP(context);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, map, true, map.get("action"));
    }

    /**
     * 弹窗初始化
     *
     * @param view
     */
    private void init(View view) {
        tv_note = (TextView) view.findViewById(R.id.tv_note);
        tv_privacy_tips = (TextView) view.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = (TextView) view.findViewById(R.id.btn_exit);
        TextView btnEnter = (TextView) view.findViewById(R.id.btn_enter);
        layout_to_do = view.findViewById(R.id.layout_to_do);
        layout_close = view.findViewById(R.id.layout_close);
        btn_close = view.findViewById(R.id.btn_close);
        // The label is chosen once, at init time, from the value isForceOut holds then, which
        // starts as false.
        if (isForceOut) {
            btnExit.setText("退出");
        } else {
            btnExit.setText("拒绝");
        }
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sets the width to 80% of the screen; for example, a screen 1080 pixels wide gives
        // (int)(1080 * 0.8) = 864.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = (int) (CommonUtil.getScreenWidth(context) * 0.8); //设置宽度
        this.getWindow().setAttributes(lp);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The callback runs before dismiss, so the dialog is still showing when onCancel
                // is called.
                if (onWebTxtCallback != null) {
                    onWebTxtCallback.onCancel();
                }
                dismiss();
                if (isForceOut) {
                    // Finishing needs an Activity context; any other Context type makes this cast
                    // throw ClassCastException.
                    if (context != null) {
                        ((Activity) context).finish();
                    }
                    // Ends the whole process after the Activity has been asked to finish.
                    System.exit(0);
                }

            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the exit button, this button calls dismiss before the callback.
                dismiss();
                if (onWebTxtCallback != null) {
                    onWebTxtCallback.onOk();
                }

            }
        });
    }

    /**
     * Opens the url with an ACTION_VIEW intent; if no app can handle it, startActivity throws
     * ActivityNotFoundException.
     */
    private void startSystemBrower(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }


}
