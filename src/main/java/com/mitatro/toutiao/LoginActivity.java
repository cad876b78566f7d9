/*
 * Shows a login chooser where only the e-mail entry is visible, and tapping it hands the whole
 * incoming intent to LoginNewActivity and closes this screen. getIntentParam keeps an optional
 * "IfOkJump" class name and the caller's extras bundle. The handler works as a small message
 * protocol: what 1 toasts text, 3 shows the wait dialog, and 2 carries a server reply. On return
 * code "0" the reply fills the shared user info in StaticClass, marks the user as logged in and
 * persists uType, uId and the user id. It then either finishes or opens the IfOkJump class with
 * the saved extras. IndexRunnable sends 3, POSTs to its url, and sends 2 with the body.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mitatro.toutiao.base.BaseAuthorActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;

import java.util.HashMap;

public class LoginActivity extends BaseAuthorActivity implements View.OnClickListener,
        OnHeadViewClickListener {
    private Context context;
    private LinearLayout linAll;
    private LinearLayout linQQLogind, linSinaLogind, linWeiXinLogind, linEmail;
    private Button btnLogin;

    private HeadView headView;
    /**
     * Fully qualified class name to open after a successful login; when it is empty the screen
     * just closes.
     */
    private String ifOkJump = "";
    private Bundle paramBundle;
    private String index = "";
    private String uType = "";
    private String uId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login);
        index = NetUtil.getUrl(context, R.string.index);
        findViews();
        getIntentParam();
    }

    private void getIntentParam() {
        try {
            // With no extras getExtras() is null, and with no "IfOkJump" key get() returns null,
            // so either case throws here and the catch leaves ifOkJump empty and paramBundle null.
            ifOkJump = getIntent().getExtras().get("IfOkJump").toString()
                    .trim();
            paramBundle = getIntent().getExtras();
        } catch (Exception e) {
            ifOkJump = "";
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even when messages are sent from IndexRunnable's thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CommonUtil.UToastShort(context, msg.obj + "");
            } else if (msg.what == 2) {
                setWaitDialogVisibility(false);
                String result = msg.obj + "";
                // An empty reply is treated as a network failure without parsing.
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String returnCode = CommonUtil.getReturnCode(result);
                    // Only return code "0" counts as success; any other code shows the server's
                    // own message and leaves the user logged out.
                    if (returnCode.equals("0")) {
                        StaticClass.hashMapUserInfo = ParseUtil
                                .parseLoginRunnable(result);
                        StaticClass.isLogin = true;
                        SharedPreferencesUtil.saveUserInfoLogind(context, uType, uId, true);
                        // The stored "userId" comes from the "id" entry of the parsed user map, so
                        // parseLoginRunnable must have filled hashMapUserInfo before this line.
                        SharedPreferencesUtil.saveSharePerence(context, "userId", StaticClass.hashMapUserInfo.get("id"));
                        if (CommonUtil.isEmpty(ifOkJump)) {
                            finish();
                        } else {
                            Class<?> goToActivity;
                            try {
                                // ifOkJump must be a full class name such as
                                // com.mitatro.toutiao.MainActivity; if the lookup or start fails
                                // the error is only logged and this screen stays open.
                                goToActivity = Class.forName(ifOkJump);
                                Intent intent = new Intent(context, goToActivity);
                                if (null != paramBundle) {
                                    // Every extra is copied back with getString, so only String
                                    // values arrive intact at the target, and IfOkJump itself is
                                    // copied along with the rest.
                                    for (String key : paramBundle.keySet()) {
                                        intent.putExtra(key,
                                                paramBundle.getString(key));
                                    }
                                }
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                MyLog.e("DYL", ifOkJump + "跳转失败");
                                e.printStackTrace();
                            }
                        }
                    } else {
                        String msgContent = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, msgContent);
                    }
                }
            } else if (msg.what == 3) {
                setWaitDialogVisibility(true);
            }
        }
    };


    public void findViews() {
        headView = (HeadView) findViewById(R.id.headView);
        headView.setLeftImg(CommonUtil.getBitmapFromRes(context,
                R.drawable.menu_back));
        headView.setTitleTxt("登录");
        headView.setRightImg(null);
        headView.setOnHeadViewClickListener(this);

        linAll = (LinearLayout) findViewById(R.id.linAll);


        linQQLogind = (LinearLayout) findViewById(R.id.linQQLogind);
        linQQLogind.setOnClickListener(this);
        linSinaLogind = (LinearLayout) findViewById(R.id.linSinaLogind);
        linSinaLogind.setOnClickListener(this);
        linWeiXinLogind = (LinearLayout) findViewById(R.id.linWeiXinLogind);
        linWeiXinLogind.setOnClickListener(this);
        linEmail = (LinearLayout) findViewById(R.id.linEmail);
        linEmail.setOnClickListener(this);

        // The three social sign-ins are hidden, so e-mail is the only visible option even though
        // their click listeners are still attached.
        linQQLogind.setVisibility(View.GONE);
        linSinaLogind.setVisibility(View.GONE);
        linWeiXinLogind.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenuLeft:
                callSystemBack();
                break;
            case R.id.linEmail:
                // the e-mail login takes over this screen, with IfOkJump and the caller's extras
                startActivity(new Intent(context, LoginNewActivity.class).putExtras(getIntent()));
                finish();
                break;
        }
    }

    /**
     * Runs a POST off the main thread: message 3 first shows the wait dialog, then message 2 with
     * the body hides it again and handles the reply.
     */
    class IndexRunnable implements Runnable {
        String url;
        HashMap<String, String> hashMap = null;

        public IndexRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            String result = NetUtil
                    .getPostWebPageTxt(url, hashMap);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            handler.sendMessage(msg);
        }

    }
}
