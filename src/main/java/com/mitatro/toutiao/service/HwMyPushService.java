/*
 * An Android service whose onBind returns null, so no client can bind to it.
 */
package com.mitatro.toutiao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HwMyPushService extends Service {

    public HwMyPushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
