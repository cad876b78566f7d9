/*
 * Resets a password by email. The user first requests a verification code for an address, then
 * submits that address with a new password and the code. Both requests go through NetWorkUtil with
 * the shared handler, which tells the replies apart by comparing msg.what with the hash code of
 * each request URL. A 60-second countdown locks the code button after each request, and
 * TextWatchers on the three fields keep the buttons enabled only while their inputs are filled. A
 * successful reset clears the fields, saves the email and new password through
 * SharedPreferencesUtil, and closes the screen.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 找回密码页面
 */

public class ForgetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener, OnHeadViewClickListener {

    private HeadView headView;// 头部控制View
    private Context context;// 环境引用
    private LinearLayout linAll;// 主布局
    private EditText editEmail;// 邮箱
    private EditText editPassword;// 密码
    private EditText editCode;// 验证码
    private Button btnOk;// 确认按钮
    private TextView btnGetCode;// 获取邮箱验证码

    /**
     * These hold the values last read from the fields on a button press; email and password are
     * kept so the handler's success branch can save them.
     */
    String email = "";
    String password = "";
    private String url = "";
    private String getemail = "";
    private String findpass = "";
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_forgetpassword);
        // Both URLs are resolved from string resources here, before any request can be made,
        // because the handler matches replies against their hash codes.
        getemail = NetUtil.getUrl(context, R.string.getemail);
        findpass = NetUtil.getUrl(context, R.string.findpass);
        findViews();
        // Sets the initial enabled state of both buttons from the fields, which are still empty at
        // this point.
        setLocalData();
    }

    /**
     * True while the countdown runs; checkGetCodeUIStatus reads it so that editing the email
     * cannot re-enable the code button early.
     */
    private boolean counting = false;

    /**
     * 模拟倒数计时器
     */
    private final CountDownTimer countTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks once a second for 60 seconds, and the label shows whole seconds left; for
            // example, 42500 ms remaining displays as "42秒".
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // When the timer ends, the flag is cleared and the button is re-enabled even if the
            // email field is now empty. The next email edit re-evaluates the button through
            // checkGetCodeUIStatus.
            counting = false;
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }
    };

    private void setLocalData() {
        checkLoginButtonUIStatus();
        checkGetCodeUIStatus();
    }

    public void findViews() {
        headView = (HeadView) findViewById(R.id.headView);
        Bitmap headLeftImg = CommonUtil.getBitmapFromRes(context, R.drawable.menu_back);
        headView.setLeftImg(headLeftImg);
        headView.setTitleTxt("找回密码");
        headView.setRightTxt("");
        headView.setOnHeadViewClickListener(this);
        editEmail = (EditText) this.findViewById(R.id.editEmail);
        editPassword = (EditText) this.findViewById(R.id.editPassword);
        editCode = (EditText) this.findViewById(R.id.editCode);
        btnOk = (Button) this.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnGetCode = (TextView) this.findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);

        // 设置邮箱只能输入字母、数字和地址里的符号
        // 用字符串设置输入规则
        String accountStr = "";
        // The allowed characters are added in order: ten digits, 26 lowercase letters, 26
        // uppercase letters, then five symbols, for 67 in total. DigitsKeyListener then drops any
        // other character the user types.
        for (char item = '0'; item <= '9'; item++) {
            accountStr += item;
        }
        for (char item = 'a'; item <= 'z'; item++) {
            accountStr += item;
        }
        for (char item = 'A'; item <= 'Z'; item++) {
            accountStr += item;
        }
        accountStr = accountStr + ".@_-+";// 加上这几个特殊字符
        editEmail.setKeyListener(DigitsKeyListener.getInstance(accountStr));

        // Password and code edits affect only the confirm button, while email edits, handled
        // below, update both buttons.
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginButtonUIStatus();
            }
        });

        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginButtonUIStatus();
            }
        });

        editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginButtonUIStatus();
                checkGetCodeUIStatus();
            }
        });

        linAll = (LinearLayout) findViewById(R.id.linAll);
    }

    protected void checkGetCodeUIStatus() {
        // The code button is enabled only when the trimmed email is non-empty and no countdown is
        // running.
        if (!CommonUtil.isEmpty(editEmail.getText().toString().trim())) {
            btnGetCode.setEnabled(!counting);
        } else {
            btnGetCode.setEnabled(false);
        }
    }

    // 根据UI修改状态更改登录界面按钮
    protected void checkLoginButtonUIStatus() {
        // Confirm is enabled only when all three trimmed fields are non-empty, so input made only
        // of whitespace counts as empty.
        if (!CommonUtil.isEmpty(editPassword.getText().toString().trim())
                && !CommonUtil.isEmpty(editEmail.getText().toString().trim()) && !CommonUtil.isEmpty(editCode.getText().toString().trim())) {
            btnOk.setEnabled(true);
        } else {
            btnOk.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imgMenuLeft) {
            finish();
        } else if (i == R.id.btnOk) {
            email = editEmail.getText().toString().trim();
            password = editPassword.getText().toString().trim();
            code = editCode.getText().toString().trim();
            // 判断是Email格式
            if (CommonUtil.isExitEmpty(email, password, code)) {
                CommonUtil.UToastShort(context, "请检查输入禁止为空");
            } else if (!CommonUtil.isEmail(email)) {
                CommonUtil.UToastShort(context, "邮箱格式错误");
            } else {
                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("eamil", email);
                hash.put("password", password);
                hash.put("code", code);
                // The handler expects this reply with what equal to findpass.hashCode().
                NetWorkUtil.getInstance().startPostHttpRequest(context, handler, findpass, hash, true);
            }
        } else if (i == R.id.btnGetCode) {
            email = editEmail.getText().toString().trim();
            if (CommonUtil.isEmpty(email)) {
                CommonUtil.UToastShort(context, "邮箱禁止为空");
            } else if (!CommonUtil.isEmail(email)) {
                CommonUtil.UToastShort(context, "邮箱格式错误");
            } else {
                // The button is disabled and the countdown started before the request is sent, so
                // repeated taps stay blocked for 60 seconds even if the request fails.
                btnGetCode.setEnabled(false);
                counting = true;
                countTimer.start();
                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("eamil", email);
                // The handler expects this reply with what equal to getemail.hashCode().
                NetWorkUtil.getInstance().startPostHttpRequest(context, handler, getemail, hash, true);
            }
        }
    }

    /**
     * Dispatches on msg.what: 1 shows msg.obj as a toast, the hash codes of getemail and findpass
     * identify the two request replies, and 3 shows the wait dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CommonUtil.UToastShort(context, msg.obj + "");
            } else if (msg.what == getemail.hashCode()) {
                // Every reply hides the wait dialog before its content is examined.
                setWaitDialogVisibility(false);
                String resultStr = msg.obj + "";

                // An empty reply is reported as a network failure; otherwise, a return code other
                // than "0" shows the server's message from the reply.
                if (CommonUtil.isEmpty(resultStr)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    if (!CommonUtil.getReturnCode(resultStr).equals("0")) {
                        String strMsg = CommonUtil.getReturnMsg(resultStr);
                        CommonUtil.UToastShort(context, strMsg);
                    } else {
                        CommonUtil.getReturnKeyValue(resultStr, "memberinfo");
                        CommonUtil.UToastShort(context, "验证码发送成功");

                    }
                }
            } else if (msg.what == findpass.hashCode()) {
                setWaitDialogVisibility(false);
                String resultStr = msg.obj + "";
                if (CommonUtil.isEmpty(resultStr)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    if (!CommonUtil.getReturnCode(resultStr).equals("0")) {
                        String strMsg = CommonUtil.getReturnMsg(resultStr);
                        CommonUtil.UToastShort(context, strMsg);
                    } else {
                        // On success, the code and password fields are cleared and the email and
                        // new password are saved with false as the last argument, before the
                        // screen finishes.
                        editCode.setText("");
                        editPassword.setText("");
                        SharedPreferencesUtil.saveUserInfoLogind(context, email, password, false);
                        CommonUtil.UToastShort(context, "修改密码成功");
                        finish();
                    }
                }

            } else if (msg.what == 3) {
                setWaitDialogVisibility(true);
            }
        }
    };

    class IndexRunnable implements Runnable {
        HashMap<String, String> hashMap = null;
        String url;

        public IndexRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            String resultStr = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + resultStr);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = resultStr;
            handler.sendMessage(msg);
        }
    }

}
