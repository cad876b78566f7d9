/*
 * Shows a single app-wide loading dialog with a progress spinner and a status text. getInstance
 * keeps returning the stored dialog until LOAD_DISMISS clears it or its screen is destroyed. The
 * showDialog variants show the dialog and fill in the views. hideDialog switches the text to "OK"
 * and hides the dialog 10 ms later, and cancelDialog dismisses it 10 ms later and drops the shared
 * instance. Hiding and dismissing run through a Handler, so they happen on the thread that built
 * the dialog.
 */
package com.mitatro.toutiao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitatro.toutiao.R;

/***
 *自定义对话框
 */
public class MyLoadingDialog extends Dialog {
    /**
     * One shared instance; it is cleared when LOAD_DISMISS is handled, and the next getInstance
     * then builds a new dialog, as it does once the instance's screen has been destroyed.
     */
    private static MyLoadingDialog myLoadingDialog;
    /**
     * 加载成功
     */
    private final int LOAD_SUCC = 1;
    /**
     * 隐藏
     */
    private final int LOAD_HIDE = 16;
    /**
     * 取消
     */
    private final int LOAD_DISMISS = 17;
    /**
     * 界面显示
     */
    private final int LOAD_SHOW = 273;
    /**
     * These view fields are static, so a new instance overwrites the views found by an older one.
     * Each show path runs findView again when either field is null.
     */
    private static TextView tv_load;
    private static ProgressBar pb_loading;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that runs the
     * constructor, and that thread must have one.
     */
    private Handler mHandler = new Handler() {
		@Override
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SHOW:
				show();
				break;
			case LOAD_SUCC:
			// Success and hide both hide the dialog without dismissing it, so a later showDialog
			// can show the same instance again.
			case LOAD_HIDE:
				hide();
				break;
			case LOAD_DISMISS:
				try {
					dismiss();
					// Runs only if dismiss returns normally; if dismiss throws, the stale instance
					// stays stored.
					myLoadingDialog = null;
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};
      private MyLoadingDialog(Context context) {
        super(context,R.style.myDialogTheme2);
        findView();
    }
    /**
     * 获取一个Dialog对象
     *
     * @param context
     * @return
     */
    public static MyLoadingDialog getInstance(Context context) {
        // An existing instance is returned even when a different context is passed, unless the
        // screen it was made for has been destroyed.
        Context owner = myLoadingDialog == null ? null : ((ContextWrapper) myLoadingDialog.getContext()).getBaseContext();
        // && binds tighter than ||, so a new dialog is built only when nothing is stored or the
        // stored base context is a destroyed Activity. Any other base context keeps the old
        // instance.
        if (owner == null || owner instanceof Activity && ((Activity) owner).isDestroyed())
            myLoadingDialog = new MyLoadingDialog(context);
        return myLoadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so this findView finds the views in the loading layout.
        setContentView(R.layout.commom_loading_layout);
        findView();
    }

    private void findView() {
        tv_load = (TextView)findViewById(R.id.tv_load);
        pb_loading = (ProgressBar)findViewById(R.id.pb_loading);
    }

    public void showDialog() {
        showDialog(true);
    }

    public void showDialog(boolean cancelable) {
        try {
            getWindow().setType(SystemUtil.getSystemAlertWindowType());
            // The same flag controls both the back key and taps outside the dialog.
            setCancelable(cancelable);
            setCanceledOnTouchOutside(cancelable);

            // If there is no owner activity, this line throws, and the catch below shows the
            // dialog anyway without this check.
            if (getOwnerActivity().isFinishing() || getOwnerActivity().isDestroyed()){
                return;
            }
            if (!isShowing()) {
                show();
                if (pb_loading == null || tv_load == null) {
                    findView();
                }
                pb_loading.setVisibility(View.VISIBLE);
                tv_load.setText("loading");
                tv_load.setVisibility(View.VISIBLE);
            } else {
                // A dialog that is already visible is shown again with its text and spinner left
                // unchanged.
                show();
            }
        }catch (Exception e){
            // Fallback path: it shows the dialog and resets the views without setting the window
            // type and cancelable flags again.
            try {
                show();
                if (pb_loading == null || tv_load == null) {
                    findView();
                }
                pb_loading.setVisibility(View.VISIBLE);
                tv_load.setText("loading");
                tv_load.setVisibility(View.VISIBLE);
            }catch (Exception e1){
            }

        }
    }

    public void showDialog(String message) {
        // Unlike showDialog(boolean), this has no catch and no finishing-activity check, and it
        // keeps the current cancelable setting.
        getWindow().setType(SystemUtil.getSystemAlertWindowType());
        show();
        if (pb_loading == null || tv_load == null) {
            findView();
        }
        pb_loading.setVisibility(View.VISIBLE);
        tv_load.setText(message);
        tv_load.setVisibility(View.VISIBLE);
    }

    public void hideDialog() {
        try {
            pb_loading.setVisibility(View.GONE);
            tv_load.setText("OK");
            // The hide itself runs 10 ms later on the handler's thread, and the instance stays
            // stored for reuse.
            mHandler.sendEmptyMessageDelayed(LOAD_HIDE,10);
        } catch (Exception e) {
        }
    }
    public void  cancelDialog(){
            try {
                // Posting needs no window, so the dismiss and the clearing of the shared instance
                // happen later on the handler's thread.
                mHandler.sendEmptyMessageDelayed(LOAD_DISMISS,10);
            }catch (Exception e){
                // This goes through MLog, so it prints nothing while MLog's switch is off.
                MyLog.d("DYL", "界面已经销毁" + e.getLocalizedMessage());
            }

    }

}
