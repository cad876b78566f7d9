/*
 * Shows a web page in an X5WebView. onCreate first requires privacy consent, then reads url, title
 * and isAdUrl, and hands download links to UpgradeUtils instead. init builds the view, sets its
 * URL routing and settings, and loads the first page. The AndroidView script bridge is attached
 * only while the page comes from the app's own server. It is re-decided before each in-app load
 * and before each back step. Links with other schemes open external apps, either directly or after
 * a confirmation dialog.
 */
package com.mitatro.toutiao;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.bridge.AndroidForJs;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.StaticClass;
import com.mitatro.toutiao.util.ThirdAppStartUtil;
import com.mitatro.toutiao.util.ToastUtil;
import com.mitatro.toutiao.util.UpgradeUtils;
import com.mitatro.toutiao.x5util.X5WebView;
import com.example.lib_upgradeversion.util.OnBtnClickL;
import com.example.lib_upgradeversion.view.MaterialDialog;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonWebActivity extends BaseFragmentActivity implements View.OnClickListener, OnHeadViewClickListener {
    private WebView mWebView;

    private ProgressBar pbLoading = null;

    private ViewGroup mViewParent;

    private Context context;

    private String title = "";

    private String url = "";

    private HeadView headView;

    /**
     * When true, the head bar title is cleared after every page load instead of showing the page's
     * own title.
     */
    private boolean isAdUrl = false;

    private static final String TAG = "DYL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        context = this;
        Bundle bundle = getIntent().getExtras();
        // Consent is checked before any layout is set, so without it the screen closes empty.
        if (!StaticClass.isPrivacyOk) {
            ToastUtil.showSimpleToast(context, "由于用户协议和隐私未同意，无法提供该功能服务");
            finish();
            return;
        }
        try {
            // Concatenating with "" turns an absent key into the string "null". isAdUrl is read as
            // a String, so only a string extra equal to "true" ignoring case enables it. A missing
            // bundle throws here and finish is requested.
            url = "" + bundle.get("url");
            title = "" + bundle.get("title");
            isAdUrl = Boolean.parseBoolean(bundle.getString("isAdUrl", "false"));
        } catch (Exception e) {
            finish();
        }
        try {
            // Hardware acceleration is turned on for API 11 and up; a failure to parse the SDK
            // string is ignored and leaves the window as it was.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }

        setContentView(R.layout.activity_commonweb);

        // The prefix is the download_apk pattern filled with the server base. A URL starting with
        // it goes to UpgradeUtils, and the early return leaves the web view unbuilt.
        String downloadPrefix = String.format(getString(R.string.download_apk), getString(R.string.url_base_jsp));
        if (url.startsWith(downloadPrefix)) {
            UpgradeUtils.setJumpWebUrl(context, url);
            return;
        }

        mViewParent = findViewById(R.id.webView);
        pbLoading = findViewById(R.id.pbLoading);
        headView = (HeadView) findViewById(R.id.headView);

        headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
        if (!CommonUtil.isTypeEmpty(title))
            headView.setTitleTxt(title);

        headView.setRightTxt("");

        headView.setOnHeadViewClickListener(this);

        // init needs mViewParent and headView found first, since it adds the web view into that
        // container and its callbacks update the head bar.
        init();

        clearX5Ad();

        // Every opened URL is counted once under the "web_all_count" event, with the URL attached.
        Map<String, String> data = new HashMap<String, String>();
        data.put("webUrl", url);
        MobClickUtil.onEventCalculate(context, "web_all_count", data, 1);
    }

    private void startNormWeb(Bundle bundle) {
        HashMap data = new HashMap<>();
        data.put("url", bundle.get("url"));
        data.put("title", bundle.get("title"));
        data.put("isAdUrl", bundle.get("isAdUrl"));

        //进入通用界面
        startActivity(this, NorCommonWebActivity.class, data);
        finish();
    }

    /**
     * 清除x5 浏览器的QQ图标
     */
    private void clearX5Ad() {
        // The listener runs on every layout pass of the window. It hides the first view whose text
        // contains the given label and does nothing when none is found.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() 
        {

            public
            void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<>();

                getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器" , View.FIND_VIEWS_WITH_TEXT);
                if (outView.size() > 0) {

                } else {
                    return;
                }
                if (outView.size() > 0) {
                    View view = outView.get(0);
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    private void init() {
        // The web view is built in code and fills the webView container, which is why that
        // container is only a ViewGroup in the layout.
        mWebView = new X5WebView(this, null);

        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                MyLog.e("网页地址 : " + url);

                try {
                    if (url.startsWith("weixin:") || url.startsWith("tencent:") || url.startsWith("alipays:") || url.startsWith("wtloginmqq:")) {
                        startThirdIntent(url);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

                if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", url);
                    setJsBridge(url);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }

                if (url.startsWith("www.") || url.startsWith("http:") || url.startsWith("https:")) {
                    setJsBridge(url);
                    view.loadUrl(url);
                    return true;
                }

                showThirdDialog(url);
                return true;
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MLog.e("onPageStarted:" + url);

                // The progress bar shows from the start of each page load until onPageFinished
                // hides it.
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MLog.e("onPageFinished:" + url);

                if (isAdUrl) {
                    headView.setTitleTxt("");
                } else {
                    // Outside ad mode the head bar follows the loaded page's title, replacing the
                    // title passed in the intent.
                    headView.setTitleTxt(view.getTitle());
                }

                pbLoading.setVisibility(View.GONE);
            }


            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                MLog.e("onReceivedError1:" + description+"  "+failingUrl);
            }

            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                MLog.e("onReceivedHttpError2:" + errorResponse.getReasonPhrase());
            }

            public void onReceivedError(WebView view,
                                        WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);

                MLog.e("onReceivedError3:" + error.getDescription());
            }

            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);

                MLog.e("onReceivedError4:");
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });

        // The cache, database and geolocation stores are kept in private app directories created
        // by getDir.
        WebSettings webSettings = mWebView.getSettings();
        //disable file access
        webSettings.setAllowFileAccess(false);
        //render single column with larger font
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //auto scale webview
        webSettings.setSupportZoom(true);
        //disable build in zoom function of webview
        webSettings.setBuiltInZoomControls(false);
        //expand page
        webSettings.setUseWideViewPort(true);
        //automatically rendering page
        webSettings.setLoadWithOverviewMode(true);
        //disable multiple window functionality of webview
        webSettings.setSupportMultipleWindows(false);
        //open cache to improve performance
        webSettings.setAppCacheEnabled(true);
        //set DOM Stroage
        webSettings.setDomStorageEnabled(true);
        //enable JavaScript
        webSettings.setJavaScriptEnabled(true);
        //enable location
        webSettings.setGeolocationEnabled(true);
        //set persistent cache size
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //set persistent cache path
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        //set Database path
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        //set geolocation path
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());

        //setting load object permission
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The cookie sync manager is created before its first sync, because getInstance needs an
        // existing instance.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // The bridge object is created once and reused. The attach decision for the first URL is
        // made before loadUrl so it applies to that page.
        androidForJs = new AndroidForJs(this, mWebView);
        setJsBridge(url);

        if (!CommonUtil.isTypeEmpty(url)) {
            // An empty URL leaves the view blank, though the bridge decision above still ran.
            mWebView.loadUrl(url);
        }
    }

    private AndroidForJs androidForJs;

    /**
     * The app bridge serves only pages of the app's own server (url_base_jsp); a page loaded from
     * anywhere else gets no bridge. It takes effect with the next page that loads.
     */
    private void setJsBridge(String pageUrl) {
        // The check is a plain string prefix on the configured base, so any URL that begins with
        // those characters counts as the app's own server.
        if (pageUrl.startsWith(getString(R.string.url_base_jsp))) {
            mWebView.addJavascriptInterface(androidForJs, "AndroidView");
        } else {
            mWebView.removeJavascriptInterface("AndroidView");
        }
    }

    /**
     * Opens the URL as an ACTION_VIEW intent for whichever app claims its scheme. Failures, such
     * as no app handling it, are printed and otherwise ignored.
     */
    private void startThirdIntent(String thirdUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(thirdUrl));
            getActivity().startActivityForResult(intent, 222);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MaterialDialog thirdDialog = null;

    private void showThirdDialog(final String thirdUrl) {
        // Only one dialog is shown at a time; another unknown link tapped while it is open is
        // dropped.
        if (thirdDialog != null)
            if (thirdDialog.isShowing()) return;

        thirdDialog = new MaterialDialog(context);
        // The target's name comes from ThirdAppStartUtil, looked up by the URL's prefix.
        String contentStr = "应用即将由电商头条跳转到" + ThirdAppStartUtil.getMarketNameFromUrlPrefixName(thirdUrl) + ",是否跳转?";
        thirdDialog.content(contentStr)
                .btnText("取消", "跳转")
                .title("提醒")
                .titleTextSize(15f)
                .show();

        // Touching outside does not close the dialog, so the user must pick one of the two
        // buttons.
        thirdDialog.setCanceledOnTouchOutside(false);

        // The first listener is the cancel button and only closes the dialog; the second closes it
        // and then opens the link.
        thirdDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                thirdDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                thirdDialog.dismiss();

                startThirdIntent(thirdUrl);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                WebBackForwardList history = mWebView.copyBackForwardList();
                // The bridge is re-decided for the entry being returned to before going back.
                // canGoBack guarantees that entry exists, so with the current index at 3, entry
                // 2's URL is checked.
                setJsBridge(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
                mWebView.goBack();
                return true;
            } else {
                // With no page history left, back falls through to the activity, which closes it.
                return super.onKeyDown(keyCode, event);
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The web view is released before the activity's own teardown; the null check covers
            // screens that finished before init ran.
            mWebView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the head bar's left image is handled, and it goes back through callSystemBack
            // rather than through the web history.
            case R.id.imgMenuLeft:
                callSystemBack();
                break;
        }
    }
}
