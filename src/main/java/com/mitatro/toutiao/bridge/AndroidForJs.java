/*
 * Exposes native actions to page JavaScript through JavascriptInterface methods: showing toasts,
 * logging out, exiting, and reading or writing shared preferences. The read methods answer
 * asynchronously. They build a javascript: URL that calls a page-side callback and post it to the
 * main looper, where WebViewUtil loads it into the held view. The page must therefore define
 * setAndroidData and setAndroidUserId before it calls the getters.
 */
package com.mitatro.toutiao.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.mitatro.toutiao.util.ExitActivityUtil;
import com.mitatro.toutiao.util.GlobalUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.Map;

public class AndroidForJs {

    private Context context;
    private View view;

    public AndroidForJs(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @JavascriptInterface
    public void showToast(String mess) {
        // Appending an empty string turns a null message into the text null before it reaches
        // makeText.
        Toast.makeText(context, mess + "", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void logOut() {
        GlobalUtil.logOut(context);
    }

    @JavascriptInterface
    public void cancelAccount() {
        // Performs exactly the same action as logOut; no account-specific step is taken here.
        GlobalUtil.logOut(context);
    }

    @JavascriptInterface
    public void existApp() {
        ExitActivityUtil.exitApplication(context);
    }

    @JavascriptInterface
    public void setSharePerence(String key, String value) {
        SharedPreferencesUtil.saveSharePerence(context, key, value);
    }

    @JavascriptInterface
    public void getSharePerence(String tag, String key) {
        Map<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("key", key);
        // A missing preference yields the empty-string default rather than null.
        map.put("value", SharedPreferencesUtil.getSharePerence(context, key, ""));
        // The map is serialised to JSON, then that text is serialised again as a JSON string
        // literal, so the callback receives one escaped string it must parse itself;
        // WriteMapNullValue keeps null-valued entries.
        final String url = "javascript:setAndroidData(" + JSON.toJSONString(JSON.toJSONString(map, SerializerFeature.WriteMapNullValue)) + ")";
        //这里必须要回到主线程才能执行。
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewUtil.loadUrl(view, url);
            }
        });
    }

    @JavascriptInterface
    public void getAndroidUserId() {
        String userId = SharedPreferencesUtil.getSharePerence(context, "userId", "");
        // Serialising the id as JSON escapes and quotes it, making it a valid JavaScript string
        // literal.
        final String url = "javascript:setAndroidUserId(" + JSON.toJSONString(userId) + ")";
        //这里必须要回到主线程才能执行。
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewUtil.loadUrl(view, url);
            }
        });
    }
}
