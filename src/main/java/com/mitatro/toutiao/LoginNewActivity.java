/*
 * Handles e-mail and password login and returns the user to whatever screen asked for it. Two
 * flags, updated by text watchers, keep the login button enabled only while both fields hold text.
 * A tap checks a shared attempt counter and validates the trimmed input. It then posts to the
 * emaillogin url through NetWorkUtil, passing this activity's handler. The reply comes back with
 * the url's hash code as its id. On success the handler stores and persists the user, resets the
 * counter and opens MainActivity or the IfOkJump class. A failed reply increments the counter, so
 * after loginAttempCountMax consecutive failures further taps are refused.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.mitatro.toutiao.util.ToastUtil;

import java.util.HashMap;

public class LoginNewActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnHeadViewClickListener {
    private Context context;
    private LinearLayout linAll;

    private Button btnLogin;

    private HeadView headView;
    private Bundle paramBundle;
    private EditText editName;
    private EditText editPassword;
    /**
     * Both flags start true so the button starts disabled until the user has typed into both
     * fields.
     */
    private boolean isEmailNull = true;
    private TextView txtForgetPassword, txtRegest;
    private boolean isPasswordNull = true;
    private String emaillogin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login_new);
        emaillogin = NetUtil.getUrl(context, R.string.emaillogin);
        findViews();
        // Must run after findViews because it uses btnLogin; setLocalData repeats the same check
        // with unchanged flags.
        checkLoginButtonUIStatus();

        getIntentParam();
        setLocalData();
    }

    private void setLocalData() {
        checkLoginButtonUIStatus();
    }

    private String ifOkJump = "";

    private void getIntentParam() {
        try {
            // Missing extras or a missing "IfOkJump" key makes this chain throw, so the catch
            // leaves ifOkJump empty and paramBundle null.
            ifOkJump = getIntent().getExtras().get("IfOkJump").toString()
                    .trim();
            paramBundle = getIntent().getExtras();
        } catch (Exception e) {
            ifOkJump = "";
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Message 1 carries ready-made text to toast.
                CommonUtil.UToastShort(context, msg.obj + "");
            } else if (msg.what == emaillogin.hashCode()) {
                // the login response arrives with the request url's hash code as its id
                setWaitDialogVisibility(false);
                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String returnCode = CommonUtil.getReturnCode(result);
                    if (returnCode.equals("0")) {
                        StaticClass.hashMapUserInfo = ParseUtil
                                .parseLoginRunnable(result);
                        StaticClass.isLogin = true;
                        // The e-mail and password typed in onClick are persisted with a false
                        // flag, unlike the (uType, uId, true) form used by LoginActivity.
                        SharedPreferencesUtil.saveUserInfoLogind(context, email, password, false);
                        SharedPreferencesUtil.saveSharePerence(context, "userId", StaticClass.hashMapUserInfo.get("id"));
                        // A success clears the shared counter, so the limit checked in onClick
                        // applies to consecutive failures counted across all instances of this
                        // screen.
                        StaticClass.loginAttempCount = 0;
                        if (CommonUtil.isEmpty(ifOkJump)) {
                            // Without an IfOkJump target the user lands on MainActivity.
                            startActivity((Activity) context, MainActivity.class);
                        } else {
                            // back to the screen that asked for the login, with the extras it passed
                            startActivity(new Intent(getIntent()).setClassName(context, ifOkJump));
                        }
                        // Runs on both success paths, so the form never stays on the back stack
                        // after a login.
                        finish();

                    } else {
                        String msgContent = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, msgContent);
                        // The counter is static in StaticClass, so failures add up even if this
                        // screen is closed and reopened.
                        StaticClass.loginAttempCount++;
                    }
                }
            } else if (msg.what == 3) {
                // Message 3 only shows the wait dialog; the login branch above hides it again.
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

        editName = (EditText) findViewById(R.id.editName);
        editPassword = (EditText) findViewById(R.id.editPassword);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        txtForgetPassword = (TextView) findViewById(R.id.txtForgetPassword);
        txtForgetPassword.setOnClickListener(this);
        txtRegest = (TextView) findViewById(R.id.txtRegest);
        txtRegest.setOnClickListener(this);
        editPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Only length is checked, so a space-only password still enables the button, and
                // onClick's trimmed check rejects it instead.
                isPasswordNull = edt.length() == 0;
                checkLoginButtonUIStatus();
            }
        });
        editName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                isEmailNull = edt.length() == 0;
                checkLoginButtonUIStatus();
            }
        });
        linAll = (LinearLayout) findViewById(R.id.linAll);

    }

    protected void checkLoginButtonUIStatus() {
        // The button is enabled only when both fields are non-empty; for example, typing an e-mail
        // with an empty password keeps it disabled.
        if (isEmailNull || isPasswordNull) {
            btnLogin.setEnabled(false);

        } else {
            btnLogin.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenuLeft:
                callSystemBack();
                break;
            case R.id.btnLogin:
                // Checked before reading the fields, so once the limit is reached a tap only shows
                // a warning and no request is sent.
                if (StaticClass.loginAttempCount >= StaticClass.loginAttempCountMax) {
                    ToastUtil.showSimpleToast(context, "禁止频繁尝试登陆");
                    return;
                }
                // Kept in fields because the handler saves exactly these trimmed values after a
                // successful reply.
                email = editName.getText().toString().trim();
                password = editPassword.getText().toString().trim();
                // The trimmed values are checked again because the watchers accept whitespace-only
                // text.
                if (CommonUtil.isExitEmpty(email, password)) {
                    Toast.makeText(context, "邮箱和密码不允许为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!CommonUtil.isEmail(email)) {
                    CommonUtil.UToastShort(context, "邮箱格式有误");
                    return;
                }
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("password", password);
                // The field names sent to the server are "password" and "eamil", spelled as shown.
                hashMap.put("eamil", email);
                // The handler matches the reply by emaillogin.hashCode(), so emaillogin must keep
                // the value set in onCreate.
                NetWorkUtil.getInstance().startPostHttpRequest(context, handler, emaillogin, hashMap,
                        true);
                break;
            case R.id.txtForgetPassword:
                startActivity((Activity) context, ForgetPasswordActivity.class);
                break;
            case R.id.txtRegest:
                startActivity((Activity) context, RegestActivity.class);

                break;
        }
    }

    /**
     * Set on every login tap and read later by the handler on the main thread.
     */
    String email = "";
    String password = "";

}
