/*
 * Loads the url extra in a plain system WebView with JavaScript enabled, and uses the title extra
 * as the screen title.
 */
package com.mitatro.toutiao;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitatro.toutiao.base.BaseFragmentActivity;

/**
 * 通用网页（系统 WebView）：显示 extras 中的 url
 */
public class NorCommonWebActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle("" + getIntent().getStringExtra("title"));
        webView.loadUrl("" + getIntent().getStringExtra("url"));
    }
}
