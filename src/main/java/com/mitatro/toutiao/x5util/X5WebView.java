/*
 * A Tencent X5 WebView that applies its shared settings as soon as it is constructed.
 */
package com.mitatro.toutiao.x5util;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView with the settings every page of the app needs (JavaScript, DOM storage, pages
 * fitted to the screen); screens add their own clients and settings on top.
 */
public class X5WebView extends WebView {

    /**
     * Only this two-argument constructor exists, which is the one layout inflation calls, so the
     * view is made from XML or with explicit attributes.
     */
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lays a page out at its declared viewport
        // width and then zooms out to fit the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
    }
}
