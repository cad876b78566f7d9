/*
 * Closes the activity that registered this receiver when a broadcast carries the extra type
 * "exit"; any other broadcast is ignored.
 */
package com.bigkoo.alertview.broad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by DialogActivity while it is resumed. AlertDialogView.dismiss sends extra
 * type=exit, which closes that activity (the context a receiver registered by an Activity gets).
 */
public class DialogActivityBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first, so a missing extra (null) just fails the test instead of
        // throwing.
        if ("exit".equals(intent.getStringExtra("type"))) {
            ((Activity) context).finish();
        }
    }
}
