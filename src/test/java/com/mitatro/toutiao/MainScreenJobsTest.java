package com.mitatro.toutiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitatro.toutiao.ui.PrivacyDialog;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs: start-up ad, privacy, reports, version check, auto-login and the five tabs. */
public class MainScreenJobsTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        statics("isFirst", true);
        statics("isExit", false);
    }

    private static Object statics(String name, Object value) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        if (value != null) f.set(null, value);
        return f.get(null);
    }

    /** A later start (guide seen, consent given): MainActivity as WelcomeActivity opens it. */
    private MainActivity main() {
        SharedPreferencesUtil.saveSharePerence(app, "isFirstInstall", "false");
        CommonUtil.setCurrentVerionIsPricacyOk(app, true);
        return launch(MainActivity.class);
    }

    private static View tab(MainActivity main, int i) {
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.menuView)).getChildAt(0)).getChildAt(i);
    }

    private static View page(MainActivity main, int i) {
        return main.getSupportFragmentManager().getFragments().get(i).getView();
    }

    private Intent started() {
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return got[0];
    }

    private static void assertStarted(Intent intent, Class<?> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** The list's own rows (without the pull header). */
    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    /** Taps row i of the data (the list has one header row before it). */
    private static void tap(PullToRefreshListView list, int i) {
        list.getRefreshableView().performItemClick(null, i + 1, 0);
    }

    /** The list of a page, once it shows n rows. */
    private static PullToRefreshListView list(View page, int n) {
        PullToRefreshListView[] list = new PullToRefreshListView[1];
        waitFor(() -> (list[0] = (PullToRefreshListView) page.findViewById(R.id.listView)) != null
                && rows(list[0]) != null && rows(list[0]).getCount() == n);
        return list[0];
    }

    /** Category page i of the home tab (its pager's fragment), once the categories came. */
    private static View homePage(MainActivity main, int i) {
        FragmentManager pages = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        waitFor(() -> pages.getFragments().size() > i && pages.getFragments().get(i).getView() != null);
        return pages.getFragments().get(i).getView();
    }

    /** Scrolls to the top (pull down, dy > 0) or the end (pull up), pulls, lets go and waits for the reply. */
    private static void pull(PullToRefreshListView list, float dy) {
        for (int i = 0; i < 20; i++) list.getRefreshableView().scrollListBy(dy > 0 ? -200 : 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300 + dy, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300 + dy, 0));
        TextView indicator = (TextView) list.getChildAt(dy > 0 ? 0 : 2);
        assertTrue(indicator.getText().toString().startsWith("正在加载"));
        waitFor(() -> !indicator.getText().toString().startsWith("正在加载"));
    }

    /** The server's 48 px picture is shown (not the 96 px placeholder a failed load shows). */
    private static boolean pictured(ImageView img) {
        return img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 48;
    }

    private static String post(HashMap<String, String> map) {
        return NetUtil.getPostWebPageTxt(NetUtil.getUrlJSP(RuntimeEnvironment.getApplication()), map);
    }

    @Test
    public void withoutConsentThePrivacyDialogAsksAndTheGuideLinksOpenTheTexts() {
        SharedPreferencesUtil.saveSharePerence(app, "isFirstInstall", "false");
        launch(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.tv_note)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText().toString().contains("请阅读《用户协议》"));
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(CommonUtil.getCurrentVerionIsPricacyOk(app) && StaticClass.isPrivacyOk);

        Activity guide = launch(GuideActivity.class);
        String[][] links = {{"pricacy", "隐私政策", "我们只收集"}, {"service", "用户协议", "遵守社区规范"}};
        for (String[] link : links) {
            guide.findViewById(app.getResources().getIdentifier(link[0], "id", app.getPackageName())).performClick();
            waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
            Activity rich = next(guide);
            assertTrue(rich instanceof RichTextActivity);
            assertEquals(link[1], text(rich, R.id.txtMenuTitle));
            assertTrue(text(rich, R.id.txtContent).contains(link[2]));
        }
    }

    @Test
    public void theCachedStartUpAdShowsCountsDownReportsAndOpensOnTap() {
        main();
        waitFor(() -> !"".equals(SharedPreferencesUtil.getSharePerence(app, "splashAd", "")));
        Activity welcome = launch(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity ad = next(welcome);
        assertTrue(ad instanceof StartUpAdActivity);
        assertTrue(shown(ad.findViewById(R.id.mTasksView)) && shown(ad.findViewById(R.id.lvSkip)));
        waitFor(() -> pictured((ImageView) ad.findViewById(R.id.ivAd)));
        // insert_splash_ad answered: the shown ad leaves the cache
        waitFor(() -> "".equals(SharedPreferencesUtil.getSharePerence(app, "splashAd", "[]")));
        assertTrue(BackendServer.table("splashAds").get(0).getIntValue("shows") == 1);
        // the countdown (3 s) ends in the main screen
        assertStarted(started(), MainActivity.class);
        ad.findViewById(R.id.rlAd).performClick();
        Intent web = started();
        assertStarted(web, CommonWebActivity.class);
        assertTrue(web.getStringExtra("url").endsWith("/web/ad.html"));
    }

    @Test
    public void aTapOnEnterRoutesOnceAndSkippingEndsTheCountdown() throws Exception {
        SharedPreferencesUtil.saveSharePerence(app, "splashAd", post(new HashMap<String, String>() {{
            put("action", "list_splash_ad");
        }}).replaceAll(".*\"list\":(\\[.*\\]).*", "$1"));
        main();
        Activity welcome = launch(WelcomeActivity.class);
        welcome.findViewById(R.id.txtDirectIn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity ad = next(welcome);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ad.findViewById(R.id.lvSkip).performClick();
        assertStarted(shadowOf(ad).getNextStartedActivity(), MainActivity.class);
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void reportResultsShowAndConfirmMarksThemRead() {
        logIn("demo@example.com", "123456");
        main();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("[举报内容]：广告骚扰", ((TextView) row.findViewById(R.id.txtReportContent)).getText().toString());
        assertEquals("[管理员回复]: 已核实，该评论已处理。", ((TextView) row.findViewById(R.id.txtReportReply)).getText().toString());
        dialog.findViewById(R.id.txtConfirm).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> "1".equals(BackendServer.table("reports").get(0).getString("state")));
    }

    @Test
    public void aNewerServerVersionShowsTheUpgradeDialog() {
        BackendServer.section("version").fluentPut("version", "1.1").put("title", "头条 1.1");
        main();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("头条 1.1", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("稍后升级", ((TextView) dialog.findViewById(R.id.txtCancel)).getText().toString());
    }

    @Test
    public void savedLoginLogsInOnResumeAndTheMeTabShowsTheUser() {
        SharedPreferencesUtil.saveUserInfoLogind(app, "demo@example.com", "123456", false);
        SharedPreferencesUtil.saveSharePerence(app, "userId", "1");
        MainActivity main = main();
        tab(main, 4).performClick();
        View me = page(main, 4);
        waitFor(() -> "演示用户".equals(((TextView) me.findViewById(R.id.txtName)).getText().toString()));
        assertEquals("1", StaticClass.hashMapUserInfo.get("id"));
        assertTrue(shown(me.findViewById(R.id.linLogin)) && !shown(me.findViewById(R.id.linUnLogin)));
        waitFor(() -> pictured((ImageView) me.findViewById(R.id.imgHead)));
    }

    @Test
    public void theMenuSwitchesTheFiveTabsAndBackTwiceLeaves() throws Exception {
        MainActivity main = main();
        int red = app.getResources().getColor(R.color.red), gray = app.getResources().getColor(R.color.gray_h);
        for (int i : new int[]{1, 3, 4, 0, 2}) {
            if (i == 2) main.findViewById(R.id.linMenuAi).performClick();
            else tab(main, i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < 5; j++) {
                assertEquals(i == j, shown(page(main, j)));
                assertEquals(i == j ? red : gray, ((TextView) tab(main, j).findViewById(R.id.txtMenu)).getCurrentTextColor());
            }
        }
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(true, statics("isExit", null)); // a second Back now would finish and System.exit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(false, statics("isExit", null));
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeBuildsCategoryTabsAndPagesWithCarouselProductsAndPaging() {
        MainActivity main = main();
        PullToRefreshListView list = list(homePage(main, 0), 7);
        ViewGroup horNav = (ViewGroup) main.findViewById(R.id.horNav);
        assertEquals(3, horNav.getChildCount());
        assertEquals("电脑", ((TextView) ((ViewGroup) horNav.getChildAt(1)).getChildAt(0)).getText().toString());
        String[] kinds = {"SCROLL", "rankList", "NormalTitle", "id", "id", "id", "isAddPlace"};
        for (int i = 0; i < kinds.length; i++) {
            assertTrue(((HashMap<?, ?>) rows(list).getItem(i)).containsKey(kinds[i]));
        }
        assertEquals(2, ((java.util.List<?>) ((HashMap<?, ?>) rows(list).getItem(0)).get("SCROLL")).size());
        pull(list, -400); // the next page (empty for this category) repeats nothing
        pull(list, 400);  // reloads page 0
        list(homePage(main, 0), 7);
        horNav.getChildAt(1).performClick();
        PullToRefreshListView computers = list(homePage(main, 1), 6);
        assertEquals("云帆 Air 14 轻薄笔记本", ((HashMap<?, ?>) rows(computers).getItem(3)).get("title"));
    }

    @Test
    public void homeRowsOpenTheirScreensAndCustomerServiceNeedsLogin() {
        BackendServer.section("config").put("is_enable_third_ad", "true");
        MainActivity main = main();
        View home = page(main, 0);
        PullToRefreshListView list = list(homePage(main, 0), 7);
        waitFor(() -> shown(home.findViewById(R.id.imgMenuLeft)));
        tap(list, 2); // the title row opens nothing
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(list, 3);
        Intent info = started();
        assertStarted(info, InfoActivity.class);
        assertEquals(((HashMap<?, ?>) rows(list).getItem(3)).get("title"), info.getStringExtra("title"));
        assertEquals("1", info.getStringExtra("catId"));
        tap(list, 6);
        Intent ad = started();
        assertStarted(ad, CommonWebActivity.class);
        assertTrue(ad.getStringExtra("url").endsWith("/web/ad.html") && "true".equals(ad.getStringExtra("isAdUrl")));
        home.findViewById(R.id.imgMenuRight).performClick();
        assertStarted(started(), SearchProductActivity.class);
        home.findViewById(R.id.imgCustomServer).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = started();
        assertStarted(login, LoginActivity.class);
        assertEquals(CustomerServiceActivity.class.getName(), login.getStringExtra("IfOkJump"));
        StaticClass.isLogin = true;
        home.findViewById(R.id.imgCustomServer).performClick();
        assertStarted(started(), CustomerServiceActivity.class);
    }

    @Test
    public void withConsentALocationFixIsStoredForTheLoggedInUser() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        logIn("demo@example.com", "123456");
        main();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        JSONObject user = BackendServer.table("users").get(0);
        waitFor(() -> user.containsKey("location"));
        assertEquals("31.23", com.alibaba.fastjson.JSON.parseObject(user.getString("location")).getString("lat"));
    }

    @Test
    public void newsTabListsWithCarouselPagesAndOpensRows() {
        MainActivity main = main();
        tab(main, 1).performClick();
        View news = page(main, 1);
        PullToRefreshListView list = list(news, 5);
        assertEquals(1, ((java.util.List<?>) ((HashMap<?, ?>) rows(list).getItem(0)).get("SCROLL")).size());
        pull(list, -400);
        pull(list, 400);
        list(news, 5);
        tap(list, 1);
        Intent detail = started();
        assertStarted(detail, InformationDetailActivity.class);
        assertEquals("2024 轻薄本选购指南", detail.getStringExtra("pName"));
        tap(list, 4);
        assertStarted(started(), CommonWebActivity.class);
        news.findViewById(R.id.imgMenuRight).performClick();
        assertStarted(started(), SearchInformationActivity.class);
    }

    /** Taps a category field and picks the named entry of the list the server sent. */
    private static void pick(View ai, int field, String name) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ai.findViewById(field).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ListView menu = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listMenu);
        ListAdapter items = menu.getAdapter();
        assertEquals("全部", ((TextView) items.getView(items.getCount() - 1, null, menu).findViewById(R.id.txtLeft)).getText().toString());
        for (int i = 0; i < items.getCount(); i++) {
            if (name.equals(((TextView) items.getView(i, null, menu).findViewById(R.id.txtLeft)).getText().toString())) {
                menu.performItemClick(null, i, 0);
            }
        }
        assertEquals(name, ((TextView) ai.findViewById(field)).getText().toString());
    }

    @Test
    public void aiTabFiltersByCategoriesTagsPriceAndKeyword() {
        MainActivity main = main();
        main.findViewById(R.id.linMenuAi).performClick();
        View ai = page(main, 2);
        PullToRefreshListView list = list(ai, 6);
        pull(list, -400);
        assertEquals(8, rows(list).getCount());
        TextView more = (TextView) ai.findViewById(R.id.txtMoreCondition);
        more.performClick();
        assertTrue(shown(ai.findViewById(R.id.linSearch)) && "收起条件".equals(more.getText().toString()));
        pick(ai, R.id.editCategoryPid, "数码");
        pick(ai, R.id.editCategoryId, "手机");
        pick(ai, R.id.editCategoryChildId, "5G手机");
        ViewGroup features = (ViewGroup) ai.findViewById(R.id.horFeatureScroll);
        waitFor(() -> features.getChildCount() == 1);
        features.getChildAt(0).performClick();
        ((TextView) ai.findViewById(R.id.editPriceMin)).setText("2000");
        ((TextView) ai.findViewById(R.id.editPriceMax)).setText("3000");
        ((TextView) ai.findViewById(R.id.editSearch)).setText("星河");
        ai.findViewById(R.id.txtSearch).performClick();
        waitFor(() -> rows(list).getCount() == 3);
        tap(list, 0);
        Intent own = started();
        assertStarted(own, InfoActivity.class);
        assertEquals("1", own.getStringExtra("id"));
        assertEquals("true", own.getStringExtra("is_ai"));
        tap(list, 1);
        Intent third = started();
        assertStarted(third, CommonWebActivity.class);
        assertTrue(third.getStringExtra("url").endsWith("/web/mall.html"));
        more.performClick();
        assertFalse(shown(ai.findViewById(R.id.linSearch)));
    }

    @Test
    public void videoTabListsPagesAndATapCountsTheViewAndOpensThePlayer() {
        MainActivity main = main();
        tab(main, 3).performClick();
        View videos = page(main, 3);
        PullToRefreshListView list = list(videos, 5);
        pull(list, -400);
        assertEquals(5, rows(list).getCount());
        rows(list).getView(1, null, list.getRefreshableView()).findViewById(R.id.imgVideo).performClick();
        Intent player = started();
        assertStarted(player, FullScreenVIdeoWebActivity.class);
        assertEquals("轻薄本直播评测", player.getStringExtra("title"));
        assertEquals(131, BackendServer.table("videos").get(1).getIntValue("video_view"));
        videos.findViewById(R.id.imgMenuRight).performClick();
        assertStarted(started(), SearchVideoActivity.class);
    }

    @Test
    public void meTabRowsOpenTheirScreensAndGatedOnesAskLoggedOutUsersToLogIn() {
        MainActivity main = main();
        tab(main, 4).performClick();
        View me = page(main, 4);
        assertTrue(shown(me.findViewById(R.id.linUnLogin)) && !shown(me.findViewById(R.id.linLogin)));
        Object[][] routes = {{R.id.linMessage, MessageActivity.class}, {R.id.linRecommandUrl, DownloadUrlActivity.class},
                {R.id.linSystemSetting, SettingActivity.class}, {R.id.linCustomServer, CustomerServiceActivity.class},
                {R.id.imgPhone, LoginNewActivity.class}, {R.id.imgHead, AccountManageActivity.class},
                {R.id.linStore, MySotresActivity.class}, {R.id.linIncome, MyIncomeActivity.class}, {R.id.linDeFriend, DeFriendActivity.class}};
        for (int login = 0; login < 2; login++) {
            StaticClass.isLogin = login == 1;
            for (int i = login == 0 ? 0 : 6; i < routes.length; i++) {
                me.findViewById((Integer) routes[i][0]).performClick();
                Intent intent = started();
                if (i < 6 || login == 1) {
                    assertStarted(intent, (Class<?>) routes[i][1]);
                } else {
                    assertStarted(intent, LoginActivity.class);
                    assertEquals(((Class<?>) routes[i][1]).getName(), intent.getStringExtra("IfOkJump"));
                }
            }
        }
    }
}
