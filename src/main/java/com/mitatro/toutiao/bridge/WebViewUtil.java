/*
 * Loads a URL into either the platform WebView or the com.tencent.smtt.sdk WebView; any other
 * view, including null, is silently ignored.
 */
package com.mitatro.toutiao.bridge;

import android.view.View;
import android.webkit.WebView;

public class WebViewUtil {
    public static void loadUrl(View view, String url) {
        if (view instanceof WebView) {
            ((WebView) view).loadUrl(url);
        } else if (view instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) view).loadUrl(url);
        }
    }
}
