/*
 * An Activity that shows app-upgrade download progress and reacts to UpdateVersionBus events from
 * EventBus. It registers in onCreate and unregisters in onDestroy, so events reach it only while
 * it exists. Intent extras supply the force flag, download folder, file name and web url. Progress
 * events update a percentage bar, completion events turn txtExit into an install or exit button,
 * and two other types open a download web page. When forceUpgrade is unset, a touch not handled by
 * a child view closes it.
 */
package com.mitatro.toutiao.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.eventbus.UpdateVersionBus;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.ExitActivityUtil;
import com.mitatro.toutiao.util.ToastUtil;
import com.mitatro.toutiao.util.UpgradeUtils;
import com.example.lib_upgradeversion.util.UpgradeApkUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIProgressAlertView extends Activity implements View.OnClickListener{

    private Context context;
    private TextView tvProgress;
    private ProgressBar progressDownload;

    /**
     * Set from the forceUpgrade extra; when true, stray touches do not finish the screen, and
     * onBackPressed shows a wait toast instead.
     */
    private boolean forceUpgrade = false;
    private TextView txtExit;
    private TextView txtWebRetry;

    private String downloadPath = "";
    private String url = "";
    private String fileName = "";
    /**
     * Opened by the retry button; it starts as the intent url and is replaced by the default page
     * after a type 4 event.
     */
    private String clickDownloadUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_progress_alertview);

        context = this;
        EventBus.getDefault().register(this);
        findView();
        getIntentData();
    }

    private void getIntentData(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Missing extras fall back to false or the empty string, and without a bundle all four
            // fields keep their defaults.
            forceUpgrade = bundle.getBoolean("forceUpgrade", false);
            downloadPath = bundle.getString("downloadPath", "");
            fileName = bundle.getString("fileName", "");
            url = bundle.getString("url", "");
            clickDownloadUrl = url;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVersionBus sender) {
        // Types: 1 done, offer install; 2 done, offer exit; 3 open the download url; 4 open the
        // download page; any other value is progress.
        if(sender.getType() == 1){
            //下载结束，要显示下载完毕点击安装
            txtExit.setVisibility(View.VISIBLE);
            txtExit.setText("安装");
            // The install action is attached only when the file is on disk; otherwise the button
            // shows its label, but this code gives it no action.
            if(checkIfApkFileExist()){
                txtExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UpgradeApkUtil.installAPk(context, new File(downloadPath, fileName).getAbsolutePath());
                    }
                });
            }
        }else if(sender.getType() == 2){
            //下载结束，显示退出按钮
            txtExit.setVisibility(View.VISIBLE);
            txtExit.setText("退出");
            if(checkIfApkFileExist()){
                txtExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExitActivityUtil.exitApplication(context);
                        finish();
                    }
                });
            }
        } else if(sender.getType() == 3){
            //打开下载路径对应的网页
            UpgradeUtils.setJumpWebUrl(context, url);
        }else if(sender.getType() == 4){
            //改为跳转默认网址
            clickDownloadUrl = String.format(getString(R.string.download_url), getString(R.string.url_base_jsp));
            UpgradeUtils.setJumpWebUrl(context, clickDownloadUrl);
        }else{
            //下载过程要显示进度条
            setProgressTxt(sender.getPercent(), sender.getLength());
        }
    }

    private boolean checkIfApkFileExist(){
        File file = new File(downloadPath, fileName);
        return file.exists();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding and calling a finished Activity.
        EventBus.getDefault().unregister(this);
    }

    private void findView() {
        progressDownload = (ProgressBar) findViewById(R.id.progressDownload);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        txtExit = (TextView)findViewById(R.id.txtExit);
        txtWebRetry = (TextView)findViewById(R.id.txtWebRetry);
        txtWebRetry.setOnClickListener(this);
    }

    /**
     * 进度
     *
     */
    public void setProgressTxt(long progress,long total) {
        // Computed in long before the cast: 512000 of 2048000 gives 51200000 / 2048000 = 25, and a
        // total of 0 throws ArithmeticException.
        int percent = (int) (progress * 100 / total);
        String progressTxt = percent + "%";
        tvProgress.setText(progressTxt);
        progressDownload.setMax(100);
        progressDownload.setProgress(percent);
        // Leaves indeterminate mode so the bar shows the value just set.
        progressDownload.setIndeterminate(false);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed arrive here; unless the upgrade is forced, such
        // a tap closes the screen.
        if (!forceUpgrade) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        if(forceUpgrade){
            ToastUtil.showSimpleToast(context, "请耐心等待下载");
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtWebRetry:
                // Skipped when CommonUtil.isTypeEmpty judges the url empty.
                if(!CommonUtil.isTypeEmpty(clickDownloadUrl)){
                    UpgradeUtils.setJumpWebUrl(context, clickDownloadUrl);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to the double-press exit rather than the default handling, and
            // returning false reports it as not consumed.
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
    /**
     * Static, so the first-press flag is shared by every instance and outlives this Activity until
     * the handler clears it.
     */
    private static boolean isExit = false;

    Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the flag; exit() posts one 2000 ms after the first press.
            isExit=false;
        }
    };

    //两次按返回键退出程序
    private void exit(){

        // The first press sets the flag and shows a toast, and a second press within 2 seconds
        // exits the whole application and finishes this screen.
        if (!isExit) {
            isExit=true;
            ToastUtil.showSimpleToast(context,"再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }else{
            ExitActivityUtil.exitApplication(context);
            finish();
        }
    }
}
