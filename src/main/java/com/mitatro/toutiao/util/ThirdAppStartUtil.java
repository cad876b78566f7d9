/*
 * Starts other installed apps through explicit-component or URL-scheme intents and reports success
 * only as whether startActivity returned without throwing. The mall flow has four steps.
 * getMarketType classifies a link by host substring. getMarketId pulls a numeric id from the "id"
 * query parameter, the longest digit run, or a page fetched on a ThreadGetWebId worker.
 * start2AnyMarket picks a detail or shop scheme. The four-argument startByMall then checks
 * installation and may fall back to the store. State shared across calls is the context, the
 * store-fallback flag set at construction, and isForceWeb, which makes the public startByMall
 * entry answer false before any of this runs.
 */
package com.mitatro.toutiao.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdAppStartUtil {
    private Context context;
    /**
     * Initialized true and never reassigned within this class, so the callback form of startByMall
     * reports false on every call before any parsing.
     */
    private boolean isForceWeb = true;

    /**
     * 如果未安装，是否直接唤起应用商店，默认值为：false
     */
    private boolean isInstalFromMarket = false;



    /**京东商城的包名*/
    private String mJDMall = "com.jingdong.app.mall";
    /**淘宝的包名*/
    private String mTaoBao = "com.taobao.taobao";
    /**天猫的包名*/
    private String mTMall = "com.tmall.wireless";

    /**
     * Receives the outcome of the mall flow exactly once per request; true only means an activity
     * start was issued without an exception.
     */
    public interface InterfaceResult {
        /**
         * 尝试调用的结果
         *
         * @param result
         */
        void onResult(boolean result);
    }

    /**
     * Delivers the extracted id, possibly empty, either on the caller's thread or on a
     * ThreadGetWebId worker thread.
     */
    private interface InterfaceWebId {
        void onWebId(String webId);
    }

    /**
     * Defaults to not opening the app store when a mall app is missing.
     */
    public ThirdAppStartUtil(Context context) {
        this(context, false);
    }

    /**
     * @param context
     * @param isInstalFromMarket 未安装应用时是否唤起应用商店
     */
    public ThirdAppStartUtil(Context context, boolean isInstalFromMarket) {
        // Every startActivity and PackageManager call goes through this context; intents built
        // here without FLAG_ACTIVITY_NEW_TASK need an Activity context to start.
        this.context = context;
        this.isInstalFromMarket = isInstalFromMarket;
    }

    public void launchApp(String packageName) {
        // 通过包名获取此APP的启动Intent
        PackageManager packageManager = context.getPackageManager();
        // Requires the package to be installed with a launcher entry, since the platform returns
        // no intent otherwise.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        context.startActivity(launchIntent);
    }

    /**
     * 跳转到应用商店中
     *
     * @param packageName
     */
    public void loadApp(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * 唤起微信扫一扫
     */
    public boolean startByWeiXinScan() {
        boolean executeResult = false;
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            // The same LauncherUI component as startByWeiXinTalk; this extra plus ACTION_VIEW is
            // what makes the call a scan request instead of a plain launch.
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP drops activities
            // above an existing LauncherUI in that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setComponent(cmp);
            context.startActivity(intent);
            executeResult = true;
        } catch (Exception e) {
            // A missing app or refused start surfaces as false rather than an exception.
            executeResult = false;
        }

        return executeResult;
    }

    /**
     * 唤醒支付宝扫一扫
     */
    public boolean startByAlipayScan() {
        boolean executeResult;
        String alipayqrScheme = "alipayqr://platformapi/startapp?saId=10000007";
        try {
            Uri uri = Uri.parse(alipayqrScheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Resolved by whichever installed app registers the scheme; with none, startActivity
            // throws and false is returned.
            context.startActivity(intent);
            executeResult = true;
        } catch (Exception e) {
            executeResult = false;
        }
        return executeResult;
    }

    /**
     * 唤醒微信聊天功能
     */
    private boolean startByWeiXinTalk() {
        boolean executeResult = false;
        try {
            // MAIN with the LAUNCHER category opens the app's home screen rather than its scanner.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
            executeResult = true;
        } catch (Exception e) {
            executeResult = false;
        }
        return executeResult;
    }

    /**
     * 唤起qq聊天对话框
     *
     * @param qq
     * @return
     */
    public boolean startByQqTalk(String qq) {
        boolean executeResult = false;
        try {
            // The number is appended as-is without URL encoding.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            executeResult = true;
        } catch (Exception e) {
            executeResult = false;
            e.printStackTrace();
        }
        return executeResult;
    }

    /**
     * 处理唤起其他网购商城的情况，在传过来的网址字符串中加入各自商城的识别符即可通过该方法唤起各自的APP
     *
     * @param mallWebStr 商城的网址字符串
     */
    public void startByMall(final String mallWebStr) {
        // This default callback only prints the outcome to standard output.
        startByMall(mallWebStr, new InterfaceResult() {
            @Override
            public void onResult(boolean result) {
                System.out.println("执行结果：" + result);
            }
        });
    }

    /**
     * 唤起商城APP，强制网页跳转时直接回调失败
     *
     * @param mallWebStr
     * @param interfaceResult
     */
    public void startByMall(final String mallWebStr, final InterfaceResult interfaceResult) {

        /** 如果强制网页跳转，直接禁止直接唤起 */
        if (isForceWeb) {
            interfaceResult.onResult(false);
            return;
        }

        // Only the JD, TaoBao and TMall types can lead to a launch; other non-empty types reach
        // start2AnyMarket with an empty id and end as false.
        final String type = getMarketType(mallWebStr);

        // An empty type means an empty link or a host matching none of the known substrings.
        if (CommonUtil.isTypeEmpty(type)) {
            interfaceResult.onResult(false);
            return;
        }

        // 唤起其他商城APP
        getMarketId(mallWebStr, new InterfaceWebId() {

            @Override
            public void onWebId(String webId) {

                // May run on a worker thread; start2AnyMarket does not itself check webId for
                // emptiness.
                start2AnyMarket(webId, type, mallWebStr, interfaceResult);

            }
        });

    }

    public boolean startByTMallHome() {

        boolean executeResult = false;

        // Returns false without any store fallback when not installed, unlike the four-argument
        // startByMall.
        if (isInstallByread(mTMall)) {
            try {
                // The toast appears before the launch attempt, so it shows even when the start
                // then fails.
                ToastUtil.showSimpleToast(context, "天猫已经安装");
                String scheme = "tmall://tmallclient/";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                executeResult = true;
            } catch (Exception e) {
                e.printStackTrace();
                executeResult = false;
            }
        }

        return executeResult;
    }

    public boolean startByTMallSearch(String keyStr) {
        boolean executeResult = false;

        if (isInstallByread(mTMall)) {
            try {
                // The keyword is inserted into the query without URL encoding.
                String scheme = "tmall://page.tm/search?q=" + keyStr;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                executeResult = true;
            } catch (Exception e) {
                e.printStackTrace();
                executeResult = false;
            }
        }

        return executeResult;
    }

    /**
     * 根据传来的网址，唤起第三方APP打开商品详情
     *
     * @param linkUrl 第三方分享商品网址
     * @param interfaceResult 请求结果的监听器
     */
    private void startByGoodDetail(final String linkUrl, final InterfaceResult interfaceResult) {

        // Unlike start2AnyMarket, this path always builds a detail link, rejects an empty id first
        // and recomputes the type inside the callback.
        getMarketId(linkUrl, new InterfaceWebId() {
            @Override
            public void onWebId(String webId) {
                boolean result = false;

                if (!CommonUtil.isTypeEmpty(webId)) {// webId为空时直接回调失败
                    String type = getMarketType(linkUrl);
                    if ("JD".equalsIgnoreCase(type)) {// 京东商品

                        result = startByJdDetail(webId);

                    } else if ("TaoBao".equalsIgnoreCase(type)) {// 淘宝商品
                        result = startByTaoBaoDetail(webId);

                    } else if ("TMall".equalsIgnoreCase(type)) {// 天猫商品
                        result = startByTMallDetail(webId);
                    }
                }
                interfaceResult.onResult(result);
            }
        });

    }

    private boolean startByTaoBaoShop(String shopId) {
        // Shop and detail builders differ only in their URL templates; the id is inserted raw.
        return startByMall("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + shopId,
                "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + shopId, mTaoBao, "淘宝");
    }

    private boolean startByTaoBaoDetail(String itemId) {
        return startByMall("taobao://item.taobao.com/item.htm?id=" + itemId,
                "https://item.taobao.com/item.htm?id=" + itemId, mTaoBao, "淘宝");
    }

    private boolean startByTMallShop(String shopId) {
        return startByMall("tmall://page.tm/shop?shopId=" + shopId,
                "https://page.tm/shop?shopId=" + shopId, mTMall, "天猫");
    }

    private boolean startByTMallDetail(String itemId) {
        return startByMall("tmall://page.tm/itemDetail?id=" + itemId,
                "https://page.tm/itemDetail?id=" + itemId, mTMall, "天猫");
    }

    private boolean startByJDShop(String shopId) {
        // Ids coming from getMarketId are digit strings or empty, so plain concatenation into this
        // JSON params object needs no escaping.
        return startByMall("openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"" + shopId + "\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}",
                "http://shop.m.jd.com/?shopId=" + shopId, mJDMall, "京东");
    }

    private boolean startByJdDetail(String skuId) {
        return startByMall("openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"" + skuId + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}",
                "https://item.m.jd.com/product/" + skuId + ".html", mJDMall, "京东");
    }

    /**
     * 统一的调度跳转处理
     *
     * @param appUrl
     * @param httpUrl
     * @param pkgName
     * @param markName
     * @return
     */
    private boolean startByMall(String appUrl, String httpUrl, String pkgName, String markName) {

        // Each branch below reassigns result, so this initial true is never returned unchanged.
        boolean result = true;

        // Installation is decided by package name through isInstallByread.
        if (isInstallByread(pkgName)) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                context.startActivity(intent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

        } else {

            // A missing app leads to the store only when the constructor enabled that fallback;
            // otherwise false.
            if (isInstalFromMarket) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(markName));
                    context.startActivity(intent);
                    loadApp(pkgName);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }

            } else {
                result = false;
            }

        }

        return result;
    }

    /**
     * 唤起其他跳转
     *
     * @param webId
     * @param type
     * @param linkUrl
     * @param result
     */
    private void start2AnyMarket(String webId, String type, String linkUrl, InterfaceResult result) {
        // 根据不同商品的不同详情唤起第三方应用
        boolean isSuccess = false;

        // The link text picks the builder. JD and TaoBao links containing "item." are item
        // details, TMall needs "detail.", and anything else is treated as a shop. Example: a
        // tmall.com link with "detail." goes to startByTMallDetail. Types other than these three
        // leave isSuccess false.
        if ("JD".equalsIgnoreCase(type)) {// 京东商品

            if (linkUrl.contains("item.")) {// 京东商品详情
                isSuccess = startByJdDetail(webId);
            } else {// 京东商品的店铺

                isSuccess = startByJDShop(webId);

            }

        } else if ("TaoBao".equalsIgnoreCase(type)) {// 淘宝商品
            if (linkUrl.contains("item.")) {// 淘宝商品详情

                isSuccess = startByTaoBaoDetail(webId);

            } else {// 淘宝商品的店铺

                isSuccess = startByTaoBaoShop(webId);
            }

        } else if ("TMall".equalsIgnoreCase(type)) {// 天猫商品
            if (linkUrl.contains("detail.")) {// 天猫商品详情

                isSuccess = startByTMallDetail(webId);

            } else {// 天猫商品的店铺

                isSuccess = startByTMallShop(webId);
            }

        }

        // Reached on every path, so the callback always fires once.
        result.onResult(isSuccess);
    }


    /**
     * 根据包名判断是否安装
     *
     * @param packageName
     * @return
     */
    private boolean isInstallByread(String packageName) {
        // Asks the PackageManager; the mall packages are listed under <queries> in the manifest.
        try {
            // Throws NameNotFoundException when no such package is visible; flags 0 request no
            // extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 根据各大商城不同网址来获取商品详情所需的编号
     *
     * @param url
     * @param id  接口回调，获取商品详情唯一标识
     */
    private void getMarketId(String url, InterfaceWebId id) {

        String marketType = getMarketType(url);
        String webId = "";
        // url解析完成后其webId可能是空值，解析不出有效编号时请求网页内容获取
        if ("JD".equalsIgnoreCase(marketType) || "TaoBao".equalsIgnoreCase(marketType) || "TMall".equalsIgnoreCase(marketType)) {
            // getValue yields null when the URL has no query string, otherwise the raw text after
            // "id=".
            UrlUtil.UrlEntity entity = UrlUtil.parse(url);
            webId = entity.getValue("id");
        } else {
            id.onWebId("");
            return;
        }

        // Falls back to the longest run of digits anywhere in the URL.
        if (CommonUtil.isTypeEmpty(webId)) {// 如果解析不出来webId，转用最大数字长度获取
            webId = getMaxLengthNumber(url);
        }

        // Only numeric ids longer than three characters are accepted directly; a value such as
        // "12" triggers a page fetch instead.
        if (CommonUtil.isNumber(webId) && webId.length() > 3) {
            id.onWebId(webId);
        } else {
            // The page fetch runs on a new thread, so the callback, and the startActivity it leads
            // to, run off the caller's thread; the id found there is the page's shopId.
            new ThreadGetWebId(url, id).start();
        }
    }

    /**
     * 在网址中寻找长度最长的连续数字
     *
     * @param url
     * @return
     */
    private static String getMaxLengthNumber(String url) {
        // Counts the digit run starting at each index; only a strictly longer run replaces the
        // result, so the first of equal runs wins. Example: "a12b3456c" gives "12" at i=1, then
        // "3456" at i=4 because 4 > 2. No digits, or a null url caught below, returns "".
        String resultStr = "";
        try {
            char[] chars = url.toCharArray();
            int num = 0;
            int start = 0;
            int end = 0;
            for (int i = 0; i < chars.length; i++) {
                if ('0' <= chars[i] && '9' >= chars[i]) {// 第一个是数字
                    int tempNum = 1;
                    int tempEnd = i;
                    for (int j = i + 1; j < chars.length; j++) {
                        if ('0' <= chars[j] && '9' >= chars[j]) {// 是数字
                            tempNum++;
                            tempEnd = j;
                        } else {
                            break;
                        }
                    }

                    if (tempNum > num) {// 根据数字最长的原则截取
                        num = tempNum;
                        end = tempEnd;
                        start = i;

                        resultStr = url.substring(start, end + 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Fetches the page HTML on its own thread and hands the shopId parsed from it to the callback;
     * a null callback skips parsing.
     */
    static class ThreadGetWebId extends Thread {

        private String url;

        private InterfaceWebId interfaceWebId;

        public ThreadGetWebId(String url, InterfaceWebId interfaceWebId) {
            this.interfaceWebId = interfaceWebId;
            this.url = url;
        }

        @Override
        public void run() {
            super.run();
            // A blocking network read, which is why this runs on a separate thread.
            String resultCode = HttpClientUtil.getWePagebCode(url);

            if (interfaceWebId != null) {
                String webId = parseIdFromHtml(resultCode);
                interfaceWebId.onWebId(webId);
            }

        }
    }

    /**
     * 去掉字符中的非法保留字符
     *
     * @param str
     * @return
     */
    private static String replaceIllChar(String str) {

        // Removes colons, equals signs, both quote kinds and spaces, so forms like "shopId": "123"
        // or shopId = '123' all collapse to shopId123 for the pattern.
        return str.replaceAll(":", "").replaceAll("=", "").replaceAll("\'", "").replaceAll("\"", "")
                .replaceAll(" ", "");
    }


    /**
     * 在网页内容中将商店唯一标识符解析出来
     *
     * @param str
     * @return
     */
    private static String parseIdFromHtml(String str) {
        String shopId = "";

        try {
            str = replaceIllChar(str);

            // The * allows zero digits, so "shopId" followed by a non-digit yields an empty id;
            // only the first occurrence is used.
            Pattern p = Pattern.compile("shopId([0-9]*)");

            Matcher matcher = p.matcher(str);

            while (matcher.find()) {

                shopId = matcher.group(1);
                break;

            }
        } catch (Exception e) {

        }
        // Stays empty when nothing matches or when any exception occurred above.
        return shopId;
    }

    /**
     * 根据链接的商城前缀获取商城的中文名称
     *
     * @param name
     * @return
     */
    public static String getMarketNameFromUrlPrefixName(String name) {
        // Replaces the TMall, TaoBao and Gome codes with display names; any other result, such as
        // raw scheme text or the fallback label, passes through unchanged.
        String intoName = getMarketNameFromUrlPrefix(name);

        if ("TMall".equalsIgnoreCase(intoName)) {
            intoName = "天猫";
        } else if ("TaoBao".equalsIgnoreCase(intoName)) {
            intoName = "淘宝";
        } else if ("Gome".equalsIgnoreCase(intoName)) {
            intoName = "国美";
        }

        return intoName;

    }

    /**
     * 获取商品详情链接的商城前缀
     *
     * @param name
     * @return
     */
    public static String getMarketNameFromUrlPrefix(String name) {

        // Only these three scheme prefixes map to codes; any other input returns the text before
        // its first colon.
        if (name.startsWith("tmall:")) {
            return "TMall";
        } else if (name.startsWith("tbopen:")) {
            return "TaoBao";
        } else if (name.startsWith("gome:")) {
            return "Gome";
        } else {
            try {
                // With no colon, indexOf gives -1 and substring throws, so the fallback label is
                // returned; "abc:x" gives "abc".
                int index = name.indexOf(":");
                name = name.substring(0, index);
            } catch (Exception e) {
                name = "未知";
            }
        }

        return name;
    }

    /**
     * 根据链接中的域名，判断是哪种类型的网址
     *
     * @param linkUrl
     * @return
     */
    private String getMarketType(String linkUrl) {
        String type = "";

        // Empty input yields the empty type, which startByMall treats as a failure.
        if (CommonUtil.isTypeEmpty(linkUrl)) {
            return type;
        }

        // z.jd.com is tested first because it also contains ".jd.com"; the first matching
        // substring anywhere in the URL wins, including in its path or query.
        if (linkUrl.contains("z.jd.com")) {// 京东众筹
            type = "JDZ";
        } else if (linkUrl.contains(".jd.hk") || linkUrl.contains(".jd.com")) {
            type = "JD";
        } else if (linkUrl.contains("taobao.com")) {
            type = "TaoBao";
        } else if (linkUrl.contains("tmall.com")) {
            type = "TMall";
        } else if (linkUrl.contains("gome.com")) {
            type = "Gome";
        } else if (linkUrl.contains("yhd.com")) {
            type = "YHD";
        } else if (linkUrl.contains("suning.com")) {
            type = "SuNing";
        } else if (linkUrl.contains("vip.com")) {
            type = "VIP";
        }

        return type;
    }
}
