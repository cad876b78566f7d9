/*
 * Runs the sign-up screen: the user enters an email, password and verification code, asks for a
 * code to be sent, then submits the registration. The Get Code tap checks the email, starts a
 * 60-second countdown and posts to the getemail URL. The Register tap posts all three values to
 * the appreg URL. The handler tells the two replies apart by comparing msg.what with each URL's
 * hashCode, shows server errors as toasts, and on success stores the user and opens MainActivity.
 * The counting flag is shared by the click handler, the timer and checkGetCodeUIStatus, so the
 * code button stays disabled while the countdown runs.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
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
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;

import java.util.HashMap;

public class RegestActivity extends BaseFragmentActivity implements View.OnClickListener, OnHeadViewClickListener {
    private HeadView headView;
    private TextView txtHaveAccount;
    private EditText editEmail;
    private EditText editPassword;
    private EditText editCode;
    private Button btnRegest;
    private TextView txtLogin;
    private Button btnGetCode;
    private LinearLayout linAll;
    /**
     * Set to this activity in onCreate and used wherever utility calls and toasts need a Context.
     */
    private Context context = null;
    /**
     * Filled from the trimmed fields on each button tap; the registration success branch saves
     * email and password, so they must still hold the values that were submitted.
     */
    private String email = "", password = "", code = "";
    private String getemail = "";
    private String appreg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_regest);
        // Both URLs are resolved here, before any click can send a request, because the handler
        // routes replies by their hashCode values.
        getemail = NetUtil.getUrl(context, R.string.getemail);
        appreg = NetUtil.getUrl(context, R.string.appreg);
        findViews();
        // Runs once at start so both buttons begin disabled while the fields are empty, before any
        // text watcher has fired.
        setLocalData();
    }

    private void setLocalData() {
        checkLoginButtonUIStatus();
        checkGetCodeUIStatus();
    }

    public void findViews() {
        headView = (HeadView) findViewById(R.id.headView);
        headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
        headView.setTitleTxt("注册");
        headView.setRightTxt("");
        headView.setOnHeadViewClickListener(this);
        txtHaveAccount = (TextView) findViewById(R.id.txtHaveAccount);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editPassword = (EditText) findViewById(R.id.editPassword);
        editCode = (EditText) findViewById(R.id.editCode);
        btnRegest = (Button) findViewById(R.id.btnRegest);
        btnRegest.setOnClickListener(this);
        txtLogin = (TextView) findViewById(R.id.txtLogin);
        txtLogin.setOnClickListener(this);
        btnGetCode = (Button) findViewById(R.id.txtGetCode);
        btnGetCode.setOnClickListener(this);

        // Only digits, letters and '.', '@', '_', '-', '+' may be typed into the email field
        String keyStr = "";
        // The three loops add 10 digits, 26 lower-case and 26 upper-case letters (62 characters),
        // and five symbols follow, giving a 67-character set.
        for (char i = '0'; i <= '9'; i++) {
            keyStr += i;
        }
        for (char i = 'a'; i <= 'z'; i++) {
            keyStr += i;
        }
        for (char i = 'A'; i <= 'Z'; i++) {
            keyStr += i;
        }
        keyStr += ".@_-+";
        editEmail.setKeyListener(DigitsKeyListener.getInstance(keyStr));

        // Password and code edits only affect the Register button; the email watcher below also
        // re-checks the code button.
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginButtonUIStatus();
            }
        });

        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginButtonUIStatus();
            }
        });

        editEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginButtonUIStatus();
                checkGetCodeUIStatus();
            }
        });
        linAll = (LinearLayout) findViewById(R.id.linAll);
    }

    /**
     * The code button is enabled whenever the trimmed email is non-empty and no countdown runs.
     * This runs on every email edit, including during the countdown.
     */
    protected void checkGetCodeUIStatus() {
        if (CommonUtil.isEmpty(editEmail.getText().toString().trim())) {
            btnGetCode.setEnabled(false);
        } else if (!counting) {
            btnGetCode.setEnabled(true);
        }
    }


    protected void checkLoginButtonUIStatus() {
        // Each field is trimmed first, so a field holding only spaces, such as "  ", counts as
        // empty and keeps Register disabled.
        if (CommonUtil.isEmpty(editPassword.getText().toString().trim()) || CommonUtil.isEmpty(editEmail.getText().toString().trim()) || CommonUtil.isEmpty(editCode.getText().toString().trim())) {
            btnRegest.setEnabled(false);
        } else {
            btnRegest.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes the activity when a view with the imgMenuLeft id is routed to this
            // listener.
            case R.id.imgMenuLeft:
                finish();
                break;
            default:
                break;
            case R.id.btnRegest:

                email = editEmail.getText().toString().trim();
                password = editPassword.getText().toString().trim();
                code = editCode.getText().toString().trim();
                // The same values are checked again here because the click reads the fields
                // directly rather than relying on the button's enabled state.
                if (CommonUtil.isExitEmpty(email, password, code)) {
                    CommonUtil.UToastShort(context, "请检查输入禁止为空");
                    return;
                }
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("eamil", email);
                hashMap.put("password", password);
                hashMap.put("code", code);
                NetWorkUtil.getInstance().startPostHttpRequest(context, handler, appreg, hashMap, true);

                break;
            case R.id.txtLogin:
                // Opens the login screen and finishes this one so Back does not return to sign-up.
                startActivity((Activity) context, LoginNewActivity.class);
                finish();
                break;
            case R.id.txtGetCode:

                email = editEmail.getText().toString().trim();
                if (CommonUtil.isEmpty(email)) {
                    CommonUtil.UToastShort(context, "邮箱禁止为空");
                    return;
                }
                if (!CommonUtil.isEmail(email)) {
                    CommonUtil.UToastShort(context, "邮箱格式错误");
                    return;
                }
                // The button is disabled and counting is set before the request is sent, so the
                // 60-second lock applies whether or not the code request succeeds.
                btnGetCode.setEnabled(false);
                counting = true;
                countTimer.start();
                HashMap<String, String> hashMap1 = new HashMap<String, String>();
                hashMap1.put("eamil", email);
                NetWorkUtil.getInstance().startPostHttpRequest(context, handler, getemail, hashMap1, true);

                break;
        }
    }

    /**
     * While true, checkGetCodeUIStatus leaves the code button disabled even when the email is
     * edited; only the timer's onFinish clears it.
     */
    private boolean counting = false;

    /**
     * Runs for 60,000 ms with a tick every 1,000 ms. Integer division shows whole seconds, for
     * example 45,300 ms left gives "45秒".
     */
    private final CountDownTimer countTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Clears the flag, re-enables the button and restores its label, ending the lock that
            // onClick started.
            counting = false;
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            // msg.what 1 shows msg.obj as a toast and 3 shows the wait dialog. The two hashCode
            // branches handle the replies from the getemail and appreg URLs.
            if (msg.what == 1) {
                CommonUtil.UToastShort(context, msg.obj + "");
            } else if (msg.what == getemail.hashCode()) {

                setWaitDialogVisibility(false);

                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                    return;
                }
                // A return code of "0" means success; any other code shows the server's message
                // and leaves the screen as it is.
                if (!CommonUtil.getReturnCode(result).equals("0")) {
                    String error = CommonUtil.getReturnMsg(result);

                    CommonUtil.UToastShort(context, error);
                } else {
                    CommonUtil.getReturnKeyValue(result, "memberinfo");
                    CommonUtil.UToastShort(context, "验证码发送成功");
                }
            } else if (msg.what == 3) {
                setWaitDialogVisibility(true);
            } else if (msg.what == appreg.hashCode()) {
                setWaitDialogVisibility(false);

                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                    return;
                }
                if (!CommonUtil.getReturnCode(result).equals("0")) {
                    String error = CommonUtil.getReturnMsg(result);

                    CommonUtil.UToastShort(context, error);
                } else {
                    // Parses the reply into the shared user map, marks the session as logged in,
                    // saves the credentials captured at click time plus the user id from the map's
                    // "id" entry, then opens MainActivity and finishes this screen.
                    StaticClass.hashMapUserInfo = ParseUtil.parseLoginRunnable(result);
                    StaticClass.isLogin = true;
                    SharedPreferencesUtil.saveUserInfoLogind(context, email, password, false);
                    SharedPreferencesUtil.saveSharePerence(context, "userId", StaticClass.hashMapUserInfo.get("id"));
                    startActivity((Activity) context, MainActivity.class);
                    finish();
                }
            }
        }
    };

    /**
     * Sends what 3 so the handler shows the wait dialog, then runs a blocking POST through NetUtil
     * on whatever thread calls run(), and delivers the raw reply as msg.what 2.
     */
    class RegUserOneRunnable implements Runnable {
        String url = "";
        HashMap<String, String> hashMap = null;

        public RegUserOneRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);

            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Works the same way as RegUserOneRunnable but delivers its reply with msg.what 4.
     */
    class RegUserSecondRunnable implements Runnable {
        String url = "";
        HashMap<String, String> hashMap = null;

        public RegUserSecondRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);

            Message msg = new Message();
            msg.what = 4;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
