/*
 * Shows the dialog that AlertDialogView builds as a full activity. onCreate fills the title,
 * message and two buttons from the launch extras, hides each view whose text is missing, and wires
 * the buttons to the static listeners in AlertDialogView. While resumed, it keeps a receiver
 * registered for BROADCAST_ACTION_DISC, which is how AlertDialogView.dismiss reaches it. The
 * listeners are cleared when the activity finishes.
 */
package com.bigkoo.alertview;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.alertview.broad.DialogActivityBroadcast;

/**
 * 以界面形式显示的对话框，通过广播关闭。
 */
public class DialogActivity extends Activity {

    /**
     * Shared with AlertDialogView.dismiss; the sender and the filter in onResume must use this
     * same string.
     */
    public static final String BROADCAST_ACTION_DISC = "com.mitatro.toutiao.DialogActivity";
    private DialogActivityBroadcast dialogActivityBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        initView();
    }

    private boolean isEmpty(String strData) {
        if (strData == null) {
            return true;
        } else if (strData.length() > 0) {
            return false;
        }
        return true;
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, every lookup falls back to the empty default, so all four views are
        // hidden.
        if (bundle == null) {
            bundle = new Bundle();
        }
        String str = bundle.getString("title", "");
        if (isEmpty(str)) {
            findViewById(R.id.tvTitle).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tvTitle)).setText(str);
        }

        str = bundle.getString("message", "");
        if (isEmpty(str)) {
            findViewById(R.id.tvMessage).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tvMessage)).setText(str);
        }

        str = bundle.getString("okTxt", "");
        if (isEmpty(str)) {
            findViewById(R.id.tvOk).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tvOk)).setText(str);
            findViewById(R.id.tvOk).setOnClickListener(AlertDialogView.onOkClickListener);
        }

        str = bundle.getString("cancelTxt", "");
        if (isEmpty(str)) {
            findViewById(R.id.tvCancel).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tvCancel)).setText(str);
            findViewById(R.id.tvCancel).setOnClickListener(AlertDialogView.onCancelClickListener);
        }
        //OutsideTouchable
        str = bundle.getString("outsideTouchable", "");
        // Only the string "1" turns this on, and a tap anywhere on the container then runs the
        // cancel listener; a missing or null value reads as the empty default and adds no
        // listener.
        if ("1".equalsIgnoreCase(str)) {
            findViewById(R.id.allContainer).setOnClickListener(AlertDialogView.onCancelClickListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is registered on each resume and unregistered in onPause, so a dismiss
        // broadcast sent while paused is not received.
        dialogActivityBroadcast = new DialogActivityBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_DISC);
        registerReceiver(dialogActivityBroadcast, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialogActivityBroadcast != null) {
            unregisterReceiver(dialogActivityBroadcast);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners hold the screen that set them; they are let go once this dialog is closed.
        if (isFinishing()) {
            AlertDialogView.onOkClickListener = null;
            AlertDialogView.onCancelClickListener = null;
        }
    }
}
