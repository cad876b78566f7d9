/*
 * A compound view that inflates a layout holding a checkbox and two links. Toggling the checkbox
 * passes the new state to CommonUtil. Tapping either link posts a get_about_txt request, with type
 * userPrivacy or userLicence, through NetWorkActionUtil using this view's handler. The handler's
 * reply closes the loading dialog and, for a successful response, opens RichTextActivity with the
 * parsed title and content. Every constructor calls initView, which sets the context field that
 * the handler and request code both read.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.RichTextActivity;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLoadingDialog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;

import java.util.HashMap;

/**
 * 用户服务隐私视图
 */
public class PrivacyAndService extends LinearLayout {
    /**
     * Set by initView and used for toasts, the loading dialog, URL lookup and starting the
     * activity.
     */
    private Context context = null;
    private LinearLayout linearLayout = null;
    private CheckBox checkBox = null;
    /**
     * Overwritten with NetUtil.getUrlJSP on each request before being passed to the network call.
     */
    private String querUrl = "";

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * view. Every message first cancels the loading dialog, whatever its code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("DYL", msg.what + " " + msg.obj);
            MyLoadingDialog.getInstance(context).cancelDialog();
            if (msg.what == 1) {
                // Code 1 shows msg.obj as a short toast.
                CommonUtil.UToastShort(context, "" + msg.obj);
            } else if (msg.what == -616364739 || msg.what == -135109626) {
                // 隐私政策或用户协议的请求结果
                String response = "" + msg.obj;

                // Only a non-empty reply whose return code is "0" opens the reader; any other
                // reply is dropped after the dialog has already been closed.
                if (!CommonUtil.isEmpty(response)&&CommonUtil.getReturnCode(response).equals("0")){
                    String content = ParseUtil.parseGetParseWebTxtRunnable(response);
                    String title = ParseUtil.parseGetParseWebTxtTitleRunnable(response);
                    Intent intent = new Intent(context, RichTextActivity.class);
                    intent.putExtra("content",content);
                    intent.putExtra("title",title);
                    context.startActivity(intent);
                }
            }
        }
    };


    /**
     * Builds the POST form from action get_about_txt and the given type, and passes the type again
     * as the request's last argument.
     */
    private void queryLicencePrivancy(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "get_about_txt");
        map.put("type", type);
        querUrl = NetUtil.getUrlJSP(context);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, map, true, type);
    }





    public PrivacyAndService(Context context) {
        super(context);
        initView(context);
    }

    public PrivacyAndService(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrivacyAndService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }




    /**
     * 初始化视图
     *
     * @param context
     */
    private void initView(Context context) {
        // Stored before any listener is attached, because the handler and queryLicencePrivancy
        // read this field.
        this.context = context;
        // Inflating with this view as root attaches the layout to it, so the findViewById calls
        // below search the inflated children.
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ui_privacy_and_service, this);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle passes the new checked state to CommonUtil; no request is made.
                CommonUtil.setCurrentVerionIsPricacyOk(getContext(),isChecked);
            }
        });
        findViewById(R.id.pricacy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy link asks for type userPrivacy.
                queryLicencePrivancy("userPrivacy");
            }
        });
        findViewById(R.id.service).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service link asks for type userLicence.
                queryLicencePrivancy("userLicence");
            }
        });
    }

}
