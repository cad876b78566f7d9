/*
 * Drives the app's content screens under Robolectric: web pages in CommonWebActivity, rich text,
 * the download QR code, the big picture viewer and the mall-link screen. Each test reaches a
 * screen through launch or next, helpers inherited from AppTestBase along with waitFor, shown,
 * text and withText. It then acts on the screen and checks the shadowed outcome: started intents,
 * toasts, dialogs, loaded URLs or the clipboard. ProductDetailJobsTest.openFromHome and
 * AccountJobsTest.meTab are reused to reach the product and me screens. Tests that need it set the
 * consent flag through CommonUtil before launching, because the second test shows an ad link
 * refused without it.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.mitatro.toutiao.bridge.AndroidForJs;
import com.mitatro.toutiao.util.CommonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web, text, download, picture and mall-link pages. */
public class ContentJobsTest extends AppTestBase {

    /**
     * Every expected address below is built on this string resource, so the assertions follow
     * whatever base the resource holds.
     */
    private static String base() {
        return RuntimeEnvironment.getApplication().getString(R.string.url_base_jsp);
    }

    /** The system WebView the X5 WebView of the page runs on. */
    private static WebView webViewOf(CommonWebActivity web) {
        // Goes two levels down from the R.id.webView container, taking the first child each time;
        // if that nesting changes, the cast to WebView throws ClassCastException.
        return (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Builds the same intent the tests expect the app's callers to send: three string extras, with
     * isAdUrl passed as the text "true" or "false", not as a boolean.
     */
    private static CommonWebActivity web(String url, String title, String isAdUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isAdUrl", isAdUrl);
        return launch(CommonWebActivity.class, intent);
    }

    @Test
    public void buyLinkLoadsThePageWithTitleProgressAndTheJsBridge() {
        // Consent is set before the product opens; the next test shows the web screen finishing at
        // once without it when opened as an ad link.
        CommonUtil.setCurrentVerionIsPricacyOk(RuntimeEnvironment.getApplication(), true);
        InfoActivity info = ProductDetailJobsTest.openFromHome("1", "1");
        info.findViewById(R.id.linOrdinaryOK).performClick();
        // next returns the activity the order button started; the cast holds only while that
        // button leads to CommonWebActivity.
        CommonWebActivity web = (CommonWebActivity) next(info);
        WebView page = webViewOf(web);
        String url = base() + "web/shop.html";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("购买", text(web, R.id.txtMenuTitle));
        // Robolectric does not run the page, so the client's callbacks are called by hand:
        // onPageStarted must show the progress bar, and onPageFinished must hide it and copy the
        // page title into the header.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        assertTrue(shown(web.findViewById(R.id.pbLoading)));
        client.onPageFinished(page, url);
        assertTrue(!shown(web.findViewById(R.id.pbLoading)));
        assertEquals(page.getTitle(), text(web, R.id.txtMenuTitle));

        // The bridge is fetched by the name the page's scripts use; the cast fails if some other
        // object is registered under it.
        AndroidForJs js = (AndroidForJs) shadowOf(page).getJavascriptInterface("AndroidView");
        js.showToast("来自网页");
        assertEquals("来自网页", ShadowToast.getTextOfLatestToast());
        js.setSharePerence("city", "杭州");
        // getSharePerence answers by loading a javascript: URL that calls setAndroidData, not by
        // returning a value, so the test polls the last loaded URL and expects the value stored on
        // the line above inside it.
        js.getSharePerence("t1", "city");
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:setAndroidData("));
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("杭州"));

        // a link to another site loads without the bridge; the app's own pages, or back to them, have it
        shadowOf(page).pushEntryToHistory(url);
        // The history entry makes the shop page current first. A true return means the client
        // loads the URL itself; the bridge is then dropped for a foreign host and added back for a
        // base() page.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://example.com/item.html"));
        assertEquals(null, shadowOf(page).getJavascriptInterface("AndroidView"));
        assertTrue(client.shouldOverrideUrlLoading(page, base() + "web/report.html"));
        shadowOf(page).pushEntryToHistory(base() + "web/report.html");
        assertTrue(shadowOf(page).getJavascriptInterface("AndroidView") instanceof AndroidForJs);
        // The plain http form of a foreign link is handled like the https one: the bridge goes
        // again.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://example.com/item.html"));
        shadowOf(page).pushEntryToHistory("http://example.com/item.html");
        assertEquals(null, shadowOf(page).getJavascriptInterface("AndroidView"));
        // Back goes back in the WebView history instead of closing the screen, and because the
        // entry before the foreign one is the app's report page, the bridge returns.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(shadowOf(page).getJavascriptInterface("AndroidView") instanceof AndroidForJs);
    }

    @Test
    public void linksOfOtherSchemesAskFirstAndTheApkGoesToTheBrowser() {
        // Without consent an ad link shows the refusal toast and the screen finishes straight
        // away.
        CommonWebActivity refused = web(base() + "web/ad.html", "推广链接", "true");
        assertEquals("由于用户协议和隐私未同意，无法提供该功能服务", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        CommonUtil.setCurrentVerionIsPricacyOk(RuntimeEnvironment.getApplication(), true);
        CommonWebActivity web = web(base() + "web/ad.html", "推广链接", "true");
        WebView page = webViewOf(web);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, base() + "web/ad.html");
        // After an ad page loads, the header stays empty, unlike the shop page, whose header takes
        // the page title.
        assertEquals("", text(web, R.id.txtMenuTitle));
        // This scheme is intercepted and asks in a dialog first; only the confirming button starts
        // an activity whose data is the link.
        assertTrue(client.shouldOverrideUrlLoading(page, "tbopen://item?id=1"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(withText(ask.getWindow().getDecorView(), "应用即将由电商头条跳转到淘宝,是否跳转?") != null);
        withText(ask.getWindow().getDecorView(), "跳转").performClick();
        assertEquals(Uri.parse("tbopen://item?id=1"), shadowOf(web).getNextStartedActivity().getData());
        // This second scheme starts at once with no dialog to confirm, so the two schemes take
        // different paths.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://dl/business"));
        assertEquals(Uri.parse("weixin://dl/business"), shadowOf(web).getNextStartedActivity().getData());

        // The apk address is the download_apk format filled with base() plus the file name; the
        // web screen hands it to an ACTION_VIEW intent instead of loading it.
        String apk = String.format(RuntimeEnvironment.getApplication().getString(R.string.download_apk), base()) + "toutiao.apk";
        CommonWebActivity download = web(apk, "", "false");
        Intent browser = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(apk), browser.getData());
    }

    @Test
    public void privacyLinkOfTheGuideShowsRichTextWithItsPictureAndLink() {
        Activity guide = launch(GuideActivity.class);
        guide.findViewById(R.id.pricacy).performClick();
        // peekNextStartedActivity looks without taking the intent off the queue, so next can still
        // take it on the following line.
        waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Activity rich = next(guide);
        assertEquals("隐私政策", text(rich, R.id.txtMenuTitle));
        TextView content = rich.findViewById(R.id.txtContent);
        Spanned html = (Spanned) content.getText();
        // The picture span's drawable has no width until the picture has loaded, so a width above
        // zero marks the load as done.
        ImageSpan picture = html.getSpans(0, html.length(), ImageSpan.class)[0];
        waitFor(() -> picture.getDrawable().getBounds().width() > 0);
        // The clickable span is looked up over the four characters of the link text, starting
        // where indexOf finds them.
        int link = html.toString().indexOf("完整条款");
        html.getSpans(link, link + 4, ClickableSpan.class)[0].onClick(content);
        Intent browser = shadowOf(rich).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/privacy"), browser.getData());
    }

    @Test
    public void recommendDownloadShowsAQrCodeOfTheDownloadPageThatCopiesOnTap() throws Exception {
        Activity main = AccountJobsTest.meTab();
        main.findViewById(R.id.linRecommandUrl).performClick();
        Activity download = next(main);
        assertEquals("下载链接", text(download, R.id.txtMenuTitle));
        // The casts need the ImageView to hold a BitmapDrawable, which is what the screen sets for
        // the code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) download.findViewById(R.id.imgCode)).getDrawable()).getBitmap();
        // The ARGB pixels are copied row by row, with the width as stride, into ZXing's luminance
        // source, so the content is decoded from what the screen shows; decode throws if no code
        // is found, which fails the test.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The expected content is the download_url format filled with base(), the same text the
        // tap copies to the clipboard.
        String page = String.format(download.getString(R.string.download_url), base());
        assertEquals(page, read);
        download.findViewById(R.id.imgCode).performClick();
        assertEquals("下载地址已复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertEquals(page, ((ClipboardManager) download.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void aProductPictureTapShowsItBigAndZoomableAndMallLinksOpenTheirApps() {
        InfoActivity product = ProductDetailJobsTest.openFromHome("1", "1");
        ViewGroup pages = (ViewGroup) ((ViewGroup) product.findViewById(R.id.slideshowView)).getChildAt(0);
        // The slideshow's first child holds one child per picture; waiting for more than one makes
        // sure the second tap further down has a target.
        waitFor(() -> pages.getChildCount() > 1);
        pages.getChildAt(0).performClick();
        SuperImageViewActivity big = (SuperImageViewActivity) next(product);
        assertEquals(base() + "pic/blue.png", big.getIntent().getStringExtra("pic"));
        ImageView picture = big.findViewById(R.id.imgSuperImage);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // A copy of the fitted matrix is kept to compare against the matrix after the drag.
        Matrix fitted = new Matrix(picture.getImageMatrix());
        // One pointer goes down at (100,100) and moves in five steps of 30 px, 20 ms apart, ending
        // at (250,250); the view must change its matrix on this drag.
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + 30 * i, 100 + 30 * i, 0));
        }
        assertTrue(!fitted.equals(picture.getImageMatrix()));
        // The left menu button closes only the big view; the product screen stays open for the
        // second picture.
        big.findViewById(R.id.imgMenuLeft).performClick();
        assertTrue(big.isFinishing() && !product.isFinishing());
        pages.getChildAt(1).performClick();
        assertEquals(base() + "pic/purple.png", next(product).getIntent().getStringExtra("pic"));

        ThirdWebActivity mall = launch(ThirdWebActivity.class);
        mall.findViewById(R.id.jump_to_jd_goods).performClick();
        assertEquals(null, shadowOf(mall).getNextStartedActivity());
        // Only once this package is registered with the shadow PackageManager does the search
        // button start its link; the button tapped above, with no app installed, started nothing.
        PackageInfo tmall = new PackageInfo();
        tmall.packageName = "com.tmall.wireless";
        shadowOf(mall.getPackageManager()).installPackage(tmall);
        mall.findViewById(R.id.jump_to_tmall_search).performClick();
        assertEquals(Uri.parse("tmall://page.tm/search?q=华为"), shadowOf(mall).getNextStartedActivity().getData());
        // The chat, scan and payment buttons start their activities here even though their
        // packages are not installed.
        mall.findViewById(R.id.jump_to_talk_qq).performClick();
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=12345"), shadowOf(mall).getNextStartedActivity().getData());
        mall.findViewById(R.id.jump_to_weixin_scan).performClick();
        // This button targets an app through its component's package rather than through a link.
        assertEquals("com.tencent.mm", shadowOf(mall).getNextStartedActivity().getComponent().getPackageName());
        mall.findViewById(R.id.jump_to_alipay_scan).performClick();
        assertEquals("alipayqr", shadowOf(mall).getNextStartedActivity().getData().getScheme());
    }
}
