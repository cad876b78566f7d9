/*
 * Builds a two-button dialog request and hands it to DialogActivity. The setters store texts under
 * fixed keys in map and put click listeners into the static fields. show copies each map entry
 * into the launch Intent as a string extra. dismiss closes the dialog by broadcasting the action
 * DialogActivity listens for, so the keys and action must match what DialogActivity reads.
 */
package com.bigkoo.alertview;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 只支持取消确认两个按钮。
 */
public class AlertDialogView {

    private Context context;
    /**
     * Entries survive show, so calling show again reopens the same content; only
     * setOutsideTouchable can store a null or empty value here.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Static so DialogActivity can read them; each set call replaces the listener for every dialog
     * shown later, and DialogActivity clears both once it is closed.
     */
    public static View.OnClickListener onOkClickListener;
    public static View.OnClickListener onCancelClickListener;

    public AlertDialogView(Context context) {
        this.context = context;
    }

    /**
     * True for null or zero length; the setters use it to skip such input, so an earlier value
     * stays.
     */
    private boolean isEmpty(String strData) {
        if (strData == null) {
            return true;
        } else if (strData.length() > 0) {
            return false;
        }
        return true;
    }

    public AlertDialogView setTitle(String strMsg) {
        if (!isEmpty(strMsg)) {
            map.put("title", strMsg);
        }
        return this;
    }

    public AlertDialogView setMessage(String strMsg) {
        if (!isEmpty(strMsg)) {
            map.put("message", strMsg);
        }
        return this;
    }

    public AlertDialogView setPositiveButton(String strMsg, View.OnClickListener onClickListener) {
        if (!isEmpty(strMsg)) {
            map.put("okTxt", strMsg);
            // The listener is stored only when the text is non-empty, so an empty text leaves any
            // earlier listener in place.
            onOkClickListener = onClickListener;
        }
        return this;
    }

    public AlertDialogView setNegativeButton(String strMsg, View.OnClickListener onClickListener) {
        if (!isEmpty(strMsg)) {
            map.put("cancelTxt", strMsg);
            onCancelClickListener = onClickListener;
        }
        return this;
    }

    /**
     * @param strMsg "1"是，其他都认为false。
     */
    public AlertDialogView setOutsideTouchable(String strMsg) {
        map.put("outsideTouchable", strMsg);
        return this;
    }

    public AlertDialogView show() {
        Intent intent = new Intent(context, DialogActivity.class);
        // Needed because context may not be an Activity, and starting an activity from any other
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String key : map.keySet()) {
            intent.putExtra(key, map.get(key));
        }
        context.startActivity(intent);
        return this;
    }

    public void dismiss() {
        Intent intent = new Intent();
        intent.setAction(DialogActivity.BROADCAST_ACTION_DISC);
        // DialogActivity only receives this while it is resumed, because its receiver is
        // unregistered in onPause.
        intent.putExtra("type", "exit");
        context.sendBroadcast(intent);
    }
}
