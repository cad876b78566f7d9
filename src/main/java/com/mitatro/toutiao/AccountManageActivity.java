/*
 * Lets a signed-in user view and edit their avatar, nickname and signature, and log out. Shown
 * values are read from the shared StaticClass.hashMapUserInfo map on every resume. Edits go
 * through AlertView dialogs whose button clicks all land in onItemClick. Each confirmed edit
 * starts a background Runnable that first sends handler code 3 to show the wait dialog, then 2, 4
 * or 5 with the raw server reply. The handler runs those replies on the main thread and, on return
 * code "0", updates both the view and the shared map, so the next resume shows the new value.
 */
package com.mitatro.toutiao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mitatro.toutiao.base.BasePicFragmentActivity;
import com.mitatro.toutiao.ui.CircleImageView;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.AuthorPermissionsUtil;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.GlobalUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.mitatro.toutiao.util.ToastUtil;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.github.dfqin.grantor.PermissionListener;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Serves as its own listener for row clicks, head-view clicks and AlertView item clicks, and as
 * the base class's photo callback. Every row and dialog therefore routes back into onClick,
 * onItemClick or getPicList.
 */
public class AccountManageActivity extends BasePicFragmentActivity implements View.OnClickListener, OnHeadViewClickListener, OnItemClickListener, BasePicFragmentActivity.InterfaceTakePic {

    private Context context;
    private Activity activity;
    private HeadView headView;
    private LinearLayout linAll, linPic, linNickName, linSinature, linPhone, linPassword, linWeixin, linQQ, linSina, linLogout;
    private CircleImageView imgPic;
    private TextView txtNickName, txtSinature, txtPhone;
    private ToggleButton toggleWeixin, toggleQQ, toggleSina;

    // 提示框
    private AlertView mAlertPicture, alertQuit; // 拍照、退出
    /**
     * Reassigned each time the matching dialog is shown; onItemClick tells dialogs apart by
     * comparing the clicked object to these references.
     */
    private AlertView mAlertNickName, mAlertSinatureView;  // 修改昵称和签名
    /**
     * Shared by the nickname and signature dialogs: each build replaces editText, txtCount and
     * imgDel, so they always point at the most recently built dialog. editText stays null until
     * one of them has been shown.
     */
    private EditText editText = null;
    private TextView txtCount = null;
    private ImageView imgDel = null;
    /**
     * Signature length cap, enforced by a LengthFilter and used as the start value of the
     * remaining-characters counter.
     */
    private int txtNumner = 100;

    private InputMethodManager imm;

    /**
     * Endpoint URLs are filled from string resources in onCreate, before any click can start a
     * worker that reads them.
     */
    private String upusername; //修改昵称接口
    private String upsignatrue;  //修改签名接口
    private String uppic="";  //修改头像接口

    /**
     * Set from the edit box when an edit is confirmed and read again by the handler when the reply
     * arrives. They must be assigned before the worker starts, and a later confirm overwrites
     * them.
     */
    private String name = "";
    private String signatrue = "";

    // 处理网络线程返回的结果
    Handler handler = new Handler() {
        // Dispatches on msg.what: 1 shows obj as a toast, 3 shows the wait dialog, and 2, 4 and 5
        // carry the avatar, nickname and signature replies. Each of those three hides the dialog
        // before parsing.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // String concatenation turns obj into text; a null reply arrives here as the text
                // null, not as an empty string.
                String data = msg.obj + "";
                CommonUtil.UToastShort(context, data + "");
            } else if (msg.what == 2) { // 上传图片结果
                setWaitDialogVisibility(false);
                String data = msg.obj + "";
                if (CommonUtil.isEmpty(data)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String code = CommonUtil.getReturnCode(data); // 返回码：0--成功
                    if (!code.equals("0")) {
                        String msg1 = CommonUtil.getReturnMsg(data);
                        CommonUtil.UToastShort(context, msg1);
                    } else {
                        // The reply's filename value is stored under pic, then read back and
                        // expanded by NetUtil.getPicFullPath. The image shown now is built the
                        // same way as the one setLocalData loads on later resumes.
                        String newPic = CommonUtil.getReturnKeyValue(data, "filename"); // 头像名
                        StaticClass.hashMapUserInfo.put("pic", newPic); // 更新用户信息
                        CommonUtil.UToastShort(context, "头像上传成功");
                        String picName = StaticClass.hashMapUserInfo.get("pic");
                        String picFullPath = NetUtil.getPicFullPath(context, picName); // 完整路径
                        ImageLoader.getInstance().displayImage(picFullPath, imgPic, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            // Only completion does anything. The cast holds because imgPic, a
                            // CircleImageView, is the display target.
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ((CircleImageView) view).setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }
            } else if (msg.what == 3) {
                // Every worker sends this before its request, so the wait dialog covers the whole
                // network call until code 2, 4 or 5 arrives.
                setWaitDialogVisibility(true);
            } else if (msg.what == 4) { //上传昵称
                setWaitDialogVisibility(false);
                String data = msg.obj + "";
                if (CommonUtil.isEmpty(data)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String code = CommonUtil.getReturnCode(data); // 返回码：0--成功
                    if (!code.equals("0")) {
                        String msg1 = CommonUtil.getReturnMsg(data);
                        CommonUtil.UToastShort(context, msg1);
                    } else {
                        // On success the nickname branch still shows the server message when it is
                        // not empty; the signature branch shows nothing on success.
                        String msg1 = CommonUtil.getReturnMsg(data);
                        if (!CommonUtil.isEmpty(msg1))
                            CommonUtil.UToastShort(context, msg1);
                        // Uses the name field captured at confirm time, not the edit box, which
                        // may belong to a newer dialog by now.
                        txtNickName.setText(name);
                        StaticClass.hashMapUserInfo.put("username", name); // 更新用户信息
                    }
                }
            } else if (msg.what == 5) { //上传签名
                setWaitDialogVisibility(false);
                String data = msg.obj + "";
                if (CommonUtil.isEmpty(data)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String code = CommonUtil.getReturnCode(data); // 返回码：0--成功
                    if (!code.equals("0")) {
                        String msg1 = CommonUtil.getReturnMsg(data);
                        CommonUtil.UToastShort(context, msg1);
                    } else {
                        // The label and the shared map change only after a "0" reply, so a failed
                        // save leaves the old signature on screen.
                        txtSinature.setText(signatrue);
                        StaticClass.hashMapUserInfo.put("signatrue", signatrue); // 更新用户信息
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, which looks up every view by id.
        setContentView(R.layout.activity_accountmanage);
        context = this;
        activity = this;

        upusername = NetUtil.getUrl(this, R.string.upusername); //修改昵称接口
        upsignatrue = NetUtil.getUrl(context, R.string.upsignatrue);  //修改签名接口
        uppic = NetUtil.getUrl(context, R.string.uppic);  //修改头像接口

        // Kept for closeKeyboard and for the focus listeners that check whether the soft keyboard
        // is active.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        findViews();

        // Registers this activity so the base class delivers picked photos to getPicList; without
        // it the avatar picker's choice never reaches upLoadThread.
        setInterfaceTakePic(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the shared map on every resume, so values saved by the handler or elsewhere
        // reappear when returning to this screen.
        setLocalData();
    }

    private void setLocalData() {
        // The stored pic value is a file name; NetUtil.getPicFullPath turns it into the URL handed
        // to ImageLoader.
        String picName = StaticClass.hashMapUserInfo.get("pic");
        String picFullPath = NetUtil.getPicFullPath(context, picName); // 完整路径
        MyLog.d("DYL", "用户头像 = " + picFullPath);
        ImageLoader.getInstance().displayImage(picFullPath, imgPic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ((CircleImageView) view).setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // All three labels come straight from the shared map keys username, signatrue and
        // telnumber.
        txtNickName.setText(StaticClass.hashMapUserInfo.get("username"));
        txtSinature.setText(StaticClass.hashMapUserInfo.get("signatrue"));
        txtPhone.setText(StaticClass.hashMapUserInfo.get("telnumber"));
    }

    /**
     * Binds views and attaches this activity as the listener for every clickable row and for the
     * head view.
     */
    public void findViews() {
        headView = (HeadView) findViewById(R.id.headView);
        headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
        headView.setTitleTxt("账号管理");
        headView.setRightImg(null);
        headView.setOnHeadViewClickListener(this);

        linAll = (LinearLayout) findViewById(R.id.linAll);
        linPic = (LinearLayout) findViewById(R.id.linPic);
        linPic.setOnClickListener(this);
        linNickName = (LinearLayout) findViewById(R.id.linNickName);
        linNickName.setOnClickListener(this);
        linSinature = (LinearLayout) findViewById(R.id.linSinature);
        linSinature.setOnClickListener(this);
        linPhone = (LinearLayout) findViewById(R.id.linPhone);
        linPhone.setOnClickListener(this);
        linPassword = (LinearLayout) findViewById(R.id.linPassword);
        linPassword.setOnClickListener(this);
        linWeixin = (LinearLayout) findViewById(R.id.linWeixin);
        linWeixin.setOnClickListener(this);
        linQQ = (LinearLayout) findViewById(R.id.linQQ);
        linQQ.setOnClickListener(this);
        linSina = (LinearLayout) findViewById(R.id.linSina);
        linSina.setOnClickListener(this);
        linLogout = (LinearLayout) findViewById(R.id.linLogout);
        linLogout.setOnClickListener(this);


        imgPic = (CircleImageView) findViewById(R.id.imgPic);
        txtNickName = (TextView) findViewById(R.id.txtNickName);
        txtSinature = (TextView) findViewById(R.id.txtSinature);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        toggleWeixin = (ToggleButton) findViewById(R.id.toggleWeixin);
        toggleQQ = (ToggleButton) findViewById(R.id.toggleQQ);
        toggleSina = (ToggleButton) findViewById(R.id.toggleSina);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Runs first for every dialog; for the picture and quit dialogs this may be before any
        // edit box exists, which closeKeyboard tolerates.
        closeKeyboard();
        if (o == mAlertSinatureView && position != AlertView.CANCELPOSITION) {
            // The current value is only a hint, so confirming without typing yields an empty
            // string and stops here with a toast, sending nothing.
            signatrue = editText.getText().toString().trim();
            if (signatrue.isEmpty()) {
                CommonUtil.UToastShort(context, "输入内容为空");
                return;
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                // Every update request carries the user id from the shared map as uid alongside
                // the edited field.
                hashMap.put("uid", StaticClass.hashMapUserInfo.get("id")); // 用户id
                hashMap.put("signatrue", signatrue); // 签名
                new Thread(new UpUserSignatureRunnable(upsignatrue, hashMap)).start();
            }
        } else if (o == mAlertNickName && position != AlertView.CANCELPOSITION) {
            name = editText.getText().toString().trim();
            if (name.isEmpty()) {
                CommonUtil.UToastShort(context, "输入内容为空");
                return;
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("uid", StaticClass.hashMapUserInfo.get("id")); // 用户id
                hashMap.put("username", name); // 昵称
                new Thread(new UpUsernameRunnable(upusername, hashMap)).start();
            }
        } else if (o == mAlertPicture && position != AlertView.CANCELPOSITION) {
            // The picture dialog has no separate cancel button, so its items map to 0 album, 1
            // camera and 2 "取消", which falls to default and just dismisses.
            switch (position) {// 根据position进行对应的事件处理
                case 0:
                    takeMulAlbumOnly(1);
                    break;
                case 1:
                    // The camera permission is checked again at choice time, so a denial shows a
                    // toast instead of opening the camera.
                    boolean havePermission = AuthorPermissionsUtil.checkHavePermission(this,
                            Manifest.permission.CAMERA);

                    if (havePermission)
                        takeCameraOnLy();
                    else
                        ToastUtil.showSimpleToast(mContext, "摄像头权限未获取");
                    break;
                default:
                    break;
            }
            // Dismissed explicitly after any item, including the "取消" item at position 2.
            mAlertPicture.dismiss();
        } else if (o == alertQuit && position != AlertView.CANCELPOSITION) {
            // The quit sheet's only non-cancel button is "确认退出" at position 0, which logs out
            // through GlobalUtil.
            if (position == 0) {
                GlobalUtil.logOut(context);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rows for phone, password and the three social accounts fall through with no action; only
        // avatar, nickname, signature, logout and back respond.
        switch (v.getId()) {
            case R.id.linPic: // 授权检查提示
                // The picture dialog opens only after storage, internet and camera permissions are
                // all granted; a denial shows a toast and no dialog.
                AuthorPermissionsUtil.checkPermission(this, new PermissionListener() {
                    @Override
                    public void permissionGranted(String[] permission) {
                        showDialogPicture();
                    }

                    @Override
                    public void permissionDenied(String[] permission) {
                        ToastUtil.showSimpleToast(mContext, "必须功能缺失，请打开设置允许权限");
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET, Manifest.permission.CAMERA);
                break;
            case R.id.linNickName:
                showDialogNickName();
                break;
            case R.id.linSinature:
                showDialogSinature();
                break;
            case R.id.linPhone:
                break;
            case R.id.linPassword:
                break;
            case R.id.linWeixin:
                break;
            case R.id.linQQ:
                break;
            case R.id.linSina:
                break;
            case R.id.linLogout:
                LogOutConfirm();
                break;
            // The head view's left image goes back through callSystemBack.
            case R.id.imgMenuLeft:
                callSystemBack();
                break;
        }
    }

    // 拍照提示
    public void showDialogPicture() {
        // With no title, message or cancel button, the three strings become list items at
        // positions 0 to 2 as handled in onItemClick.
        mAlertPicture = new AlertView(
                null,
                null,
                null,
                new String[]{"从相册选择", "拍照", "取消"},
                null,
                this, AlertView.Style.Alert, this);
        mAlertPicture.setAlertListItemTxt(getResources().getColor(R.color.day_txt_gray));
        mAlertPicture.show();
    }

    // 修改昵称提示
    private void showDialogNickName() {
        // A new dialog is built on every open, replacing mAlertNickName and rebinding the shared
        // edit-box fields to its views.
        mAlertNickName = new AlertView("修改用户名", "", "取消", null, new String[]{"确认修改"}, this, AlertView.Style.Alert, this);
        mAlertNickName.setAlertTitleGravity(Gravity.LEFT | Gravity.CENTER);
        mAlertNickName.setAlertTitleTxtColor(getResources().getColor(R.color.day_txt_gray));
        mAlertNickName.setAlertHorButtonTxtColor(getResources().getColor(R.color.day_txt_gray_l));
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alert_sinature, null);
        txtCount = (TextView) extView.findViewById(R.id.txtCount);
        editText = (EditText) extView.findViewById(R.id.editText);

        // 给EditText设置资源
        String name = txtNickName.getText().toString().trim();
        // The current nickname goes in as a hint, not as text, so the box always opens empty and
        // the counter starts at 0.
        if (!CommonUtil.isEmpty(name))
            editText.setHint(name);

        // 输入的长度
        InputFilter[] filters = new InputFilter[1]; // 过滤器
        // The nickname is capped at 20 characters; unlike the signature dialog, this counter shows
        // characters typed, e.g. "已输入5字" after five.
        int txtNickNumner = 20;
        filters[0] = new InputFilter.LengthFilter(txtNickNumner);
        editText.setFilters(filters);
        txtCount.setText("已输入0字");

        // 监听文本框内容的改变。
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String e = editText.getText().toString();
                // Calling setText here fires this watcher again. The second pass finds nothing
                // left to filter, so e equals str and the loop stops. The cursor moves to the end
                // only when a character was filtered out; spaces stay while typing.
                String str = StringFilter(e);
                if (!e.equals(str)) {
                    editText.setText(str);
                    editText.setSelection(str.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                int length = s.length();
                txtCount.setText("已输入" + length + "字");
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean active = imm.isActive();
                // Lifts the dialog by 120 while the box has focus and the keyboard is active, and
                // drops it back to 0 otherwise.
                mAlertNickName.setMarginBottom(active && hasFocus ? 120 : 0);
                System.out.println(active);
            }
        });
        imgDel = (ImageView) extView.findViewById(R.id.imgDel);
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, so the counter resets to "已输入0字".
                editText.setText("");
            }
        });
        mAlertNickName.addExtView(extView);
        mAlertNickName.show();
    }

    // 过滤掉输入框中的无效字符
    public static String StringFilter(String str) throws PatternSyntaxException {
        // Inside the brackets "\\:" becomes the regex escape \: for a plain colon, so a backslash
        // itself is not in the set. Spaces are kept, so " a!b@c " becomes " abc "; the text is
        // trimmed only when confirmed.
        String regEx = "[/\\:*?<>|\"\n\t!@#$%^&*]"; // 要过滤掉的字符
        // The pattern is compiled on each call. replaceAll returns the text unchanged when nothing
        // matches, and the watchers rely on that equality to stop re-setting the text.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    // 签名提示
    private void showDialogSinature() {
        mAlertSinatureView = new AlertView("修改签名", null, "取消", null, new String[]{"确认修改"}, this,
                AlertView.Style.Alert, this);
        mAlertSinatureView.setAlertTitleGravity(Gravity.LEFT | Gravity.CENTER); // 设置标题对齐
        mAlertSinatureView.setAlertTitleTxtColor(getResources().getColor(R.color.day_txt_gray));
        mAlertSinatureView.setAlertHorButtonTxtColor(getResources().getColor(R.color.day_txt_gray_l));
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alert_sinature, null);
        txtCount = (TextView) extView.findViewById(R.id.txtCount);
        editText = (EditText) extView.findViewById(R.id.editText);

        // 给EditText设置资源
        String name = txtSinature.getText().toString().trim();
        if (!CommonUtil.isEmpty(name))
            editText.setHint(name);

        // 输入的长度
        InputFilter[] filters = new InputFilter[1]; // 过滤器
        // The cap comes from txtNumner (100), so the counter and the filter stay in step when that
        // field changes.
        filters[0] = new InputFilter.LengthFilter(txtNumner);

        editText.setFilters(filters);
        txtCount.setText("剩余" + txtNumner + "字");

        // 监听文本框内容的改变。
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String e = editText.getText().toString();
                // Same filter-and-reset loop as the nickname box: the setText call re-enters this
                // watcher once, then finds nothing to strip.
                String str = StringFilter(e);
                if (!e.equals(str)) {
                    editText.setText(str);
                    editText.setSelection(str.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Shows characters left, e.g. 30 typed gives 100 - 30 = 70, "剩余70字", reaching 0 at
                // the filter's cap.
                txtCount.setText("剩余" + (txtNumner - length) + "字");
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean active = imm.isActive();
                mAlertSinatureView.setMarginBottom(active && hasFocus ? 120 : 0);
                System.out.println(active);
            }
        });
        imgDel = (ImageView) extView.findViewById(R.id.imgDel);
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");

            }
        });
        mAlertSinatureView.addExtView(extView);
        mAlertSinatureView.show();
    }

    // 退出确认
    private void LogOutConfirm() {
        // A bottom action sheet with "取消退出" as cancel and "确认退出" as the only other button, at
        // position 0.
        alertQuit = new AlertView("确认退出吗？", null, "取消退出", null, new String[]{"确认退出"}, this, AlertView.Style.ActionSheet,
                this);
        alertQuit.show();
    }

    // 关闭键盘事件
    private void closeKeyboard() {
        // editText is null until a text dialog has been built; the catch absorbs the exception
        // raised in that case, for example after the picture or quit dialog.
        try {
            // 强制关闭键盘
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void getPicList(List<Photo> selectedPhotos) {
        upLoadThread(selectedPhotos);
    }

    // 上传头像
    private void upLoadThread(List<Photo> selectedPhotos) {
        // A null or empty selection starts no thread, so no wait dialog appears and nothing is
        // sent.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            new Thread(new UploadHeadRunnable(uppic, selectedPhotos)).start();
        }
    }

    // 上传头像线程
    class UploadHeadRunnable implements Runnable {
        /**
         * The URL and photo list are captured when the thread is built; run reads only these and
         * the shared user map.
         */
        String url;
        List<Photo> listFile;

        public UploadHeadRunnable(String url, List<Photo> listFile) {
            this.url = url;
            this.listFile = listFile;
        }

        @Override
        public void run() {
            // Shows the wait dialog from the worker thread by posting code 3 to the main-thread
            // handler.
            handler.sendEmptyMessage(3);
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", StaticClass.hashMapUserInfo.get("id")); // 用户id

            String strResult;
            // On Android 9 (API 28) and above the Photo objects go straight to postFileAndTxtQ
            // with the context; older versions build a File from each photo path.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) { // 安卓9以上
                strResult = NetUtil.postFileAndTxtQ(context, url, map, listFile);
            } else {
                List<File> listFile1 = new ArrayList<>();
                for (Photo photo : listFile) {
                    listFile1.add(new File(photo.path));
                }
                strResult = NetUtil.postFileAndTxt(url, map, listFile1);
            }


            MyLog.d("DYL", url + "+++" + strResult);
            // Code 2 routes the reply to the avatar branch, which hides the wait dialog and
            // updates the image on success.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = strResult;
            handler.sendMessage(msg);
        }
    }

    // 上传昵称线程
    class UpUsernameRunnable implements Runnable {
        /**
         * Holds the endpoint and a form map with uid and username, built in onItemClick before the
         * thread starts.
         */
        String url = null;
        HashMap<String, String> hashMap = null;

        public UpUsernameRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        /**
         * Posts the form on this worker thread and hands the raw reply to the handler under code
         * 4; any UI change happens only there.
         */
        public void run() {
            handler.sendEmptyMessage(3);
            String strResult = NetUtil.getPostWebPageTxt(url, hashMap);

            MyLog.d("DYL", url + "+++" + strResult);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = strResult;
            handler.sendMessage(msg);
        }
    }

    // 上传签名线程
    class UpUserSignatureRunnable implements Runnable {
        String url = null;
        /**
         * Holds the endpoint and a form map with uid and signatrue, built in onItemClick from the
         * confirmed text.
         */
        HashMap<String, String> hashMap = null;

        public UpUserSignatureRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        /**
         * Same shape as the nickname worker, but the reply travels under code 5 so the handler
         * updates the signature label and map key.
         */
        public void run() {
            handler.sendEmptyMessage(3);
            String strResult = NetUtil.getPostWebPageTxt(url, hashMap);

            MyLog.d("DYL", url + "+++" + strResult);
            Message msg = new Message();
            msg.what = 5;
            msg.obj = strResult;
            handler.sendMessage(msg);
        }
    }

    /**
     * Empty override; pointer-capture changes have no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
