/*
 * Starts the main screen under Robolectric in the states a user meets at launch and checks what it
 * does by itself: the consent dialog, the cached start-up ad, report replies, saved login, tab
 * switching, Back, going to the background and location. Tests read BackendServer's tables to see
 * that a request arrived and SharedPreferencesUtil for stored state. The static helpers main, tab,
 * page, started and assertStarted are reused by MainTabsJobsTest. Where a test builds the activity
 * itself, it holds serverLock() during setup so no reply can arrive before the screen exists.
 */
package com.mitatro.toutiao;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitatro.toutiao.base.BaseFrontFragmentActivity;
import com.mitatro.toutiao.ui.PrivacyDialog;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs at start: privacy, start-up ad, reports, auto-login, tabs, leaving, location. (The version
 * check on start is UpgradeJobsTest's first test, which goes on to the download.)
 */
public class MainScreenJobsTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /** MainActivity's static isExit (armed by the first Back, kept for the process). */
    private static Object isExit() throws Exception {
        // Reflection is needed because the field is private; get(null) works because it is static
        // and hands back a boxed Boolean that assertEquals compares with true or false.
        Field f = MainActivity.class.getDeclaredField("isExit");
        f.setAccessible(true);
        return f.get(null);
    }

    /** A later start (guide seen, consent given): MainActivity as WelcomeActivity opens it. */
    static MainActivity main() {
        Context app = RuntimeEnvironment.getApplication();
        // Both values are written before launch: isFirstInstall "false" means the guide was seen,
        // and the consent flag keeps the privacy dialog from showing, as the first test's launch
        // without it shows.
        SharedPreferencesUtil.saveSharePerence(app, "isFirstInstall", "false");
        CommonUtil.setCurrentVerionIsPricacyOk(app, true);
        return launch(MainActivity.class);
    }

    /** Bottom menu item i. */
    static View tab(MainActivity main, int i) {
        // The menu items sit inside the first child of R.id.menuView, so i is an item's position
        // among them, 0 being home and 4 me.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.menuView)).getChildAt(0)).getChildAt(i);
    }

    /** The view of tab fragment i. */
    static View page(MainActivity main, int i) {
        // Depends on the fragment manager listing the five tab fragments in tab order.
        return main.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** The next screen the app starts (waiting for replies that start it). */
    static Intent started() {
        // A one-element array carries the intent out of the lambda. The application's queue sees
        // starts from every activity, and getNextStartedActivity removes what it returns, so each
        // call takes the next start in order.
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return got[0];
    }

    static void assertStarted(Intent intent, Class<?> cls) {
        // Compares class names, so the intent needs an explicit component; an implicit one makes
        // getComponent null and the check throws.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** The server's 48 px picture is shown (not the 96 px placeholder a failed load shows). */
    private static boolean pictured(ImageView img) {
        return img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 48;
    }

    @Test
    public void withoutConsentThePrivacyDialogAsksAndTheGuideLinksOpenTheTexts() {
        launch(MainActivity.class);
        // The dialog shows after launch returns, so the test waits for a PrivacyDialog in
        // particular rather than any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.tv_note)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText().toString().contains("请阅读《用户协议》"));
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
        // Entering must store consent both in preferences and in the static flag that StaticClass
        // keeps.
        assertTrue(CommonUtil.getCurrentVerionIsPricacyOk(app) && StaticClass.isPrivacyOk);

        Activity guide = launch(GuideActivity.class);
        // Each row: the link's view id, the header expected on the rich-text screen and a phrase
        // expected in its body.
        Object[][] links = {{R.id.pricacy, "隐私政策", "我们只收集"}, {R.id.service, "用户协议", "遵守社区规范"}};
        for (Object[] link : links) {
            guide.findViewById((Integer) link[0]).performClick();
            waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
            Activity rich = next(guide);
            assertTrue(rich instanceof RichTextActivity);
            assertEquals(link[1], text(rich, R.id.txtMenuTitle));
            assertTrue(text(rich, R.id.txtContent).contains((String) link[2]));
        }
    }

    @Test
    public void theCachedStartUpAdShowsCountsDownReportsAndOpensOnTap() {
        main();
        // The first start fetches the ad into the "splashAd" preference; the test waits for it so
        // the WelcomeActivity started next finds it cached.
        waitFor(() -> !"".equals(SharedPreferencesUtil.getSharePerence(app, "splashAd", "")));
        Activity welcome = launch(WelcomeActivity.class);
        // One second of main-looper time lets the welcome screen's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity ad = next(welcome);
        assertTrue(ad instanceof StartUpAdActivity);
        assertTrue(shown(ad.findViewById(R.id.mTasksView)) && shown(ad.findViewById(R.id.lvSkip)));
        waitFor(() -> pictured((ImageView) ad.findViewById(R.id.ivAd)));
        // insert_splash_ad answered: the shown ad leaves the cache
        waitFor(() -> "".equals(SharedPreferencesUtil.getSharePerence(app, "splashAd", "[]")));
        // A "shows" count of 1 means exactly one display was reported.
        assertEquals(1, BackendServer.table("splashAds").get(0).getIntValue("shows"));
        // the countdown (3 s) ends in the main screen
        assertStarted(started(), MainActivity.class);
        // Tapping the ad still opens its web page after the countdown; started() first took the
        // main-screen start off the queue, so this call gets the ad page.
        ad.findViewById(R.id.rlAd).performClick();
        Intent web = started();
        assertStarted(web, CommonWebActivity.class);
        assertTrue(web.getStringExtra("url").endsWith("/web/ad.html"));
    }

    @Test
    public void aTapOnEnterRoutesOnceAndSkippingEndsTheCountdown() throws Exception {
        main();
        waitFor(() -> !"".equals(SharedPreferencesUtil.getSharePerence(app, "splashAd", "")));
        Activity welcome = launch(WelcomeActivity.class);
        // Enter is tapped before the delay ends; after next takes the ad screen, the welcome queue
        // must be empty, so only one route was started.
        welcome.findViewById(R.id.txtDirectIn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity ad = next(welcome);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Skipping starts the main screen at once. Six real seconds then pass, beyond the 3 s
        // countdown, and idling the looper gives any leftover countdown task its chance; none may
        // start the main screen again.
        ad.findViewById(R.id.lvSkip).performClick();
        assertStarted(shadowOf(ad).getNextStartedActivity(), MainActivity.class);
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void reportResultsShowAndConfirmMarksThemRead() {
        // Logging in before the start is what makes the main screen fetch this user's report
        // results and show them in a dialog.
        logIn("demo@example.com", "123456");
        main();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        // The adapter builds row 0 off-screen, so its texts are checked without waiting for
        // layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("[举报内容]：广告骚扰", ((TextView) row.findViewById(R.id.txtReportContent)).getText().toString());
        assertEquals("[管理员回复]: 已核实，该评论已处理。", ((TextView) row.findViewById(R.id.txtReportReply)).getText().toString());
        dialog.findViewById(R.id.txtConfirm).performClick();
        assertFalse(dialog.isShowing());
        // The read mark reaches the server asynchronously, so the test waits for the report's
        // state to become "1".
        waitFor(() -> "1".equals(BackendServer.table("reports").get(0).getString("state")));
    }

    @Test
    public void savedLoginLogsInOnResumeAndTheMeTabShowsTheUser() {
        SharedPreferencesUtil.saveSharePerence(app, "eamil", "demo@example.com");
        SharedPreferencesUtil.saveSharePerence(app, "password", "123456"); // kept in plain text by an earlier version
        // finish closes this first screen so the next main() starts a fresh one.
        main().finish();
        assertEquals("", SharedPreferencesUtil.getSharePerence(app, "password", "")); // dropped, not sent
        // Login saved the current way, together with a userId, is what the next start uses to log
        // in on resume.
        SharedPreferencesUtil.saveUserInfoLogind(app, "demo@example.com", "123456", false);
        SharedPreferencesUtil.saveSharePerence(app, "userId", "1");
        MainActivity main = main();
        tab(main, 4).performClick();
        View me = page(main, 4);
        // The name comes from the server, so it is waited for; the logged-in id also lands in
        // StaticClass.hashMapUserInfo.
        waitFor(() -> "演示用户".equals(((TextView) me.findViewById(R.id.txtName)).getText().toString()));
        assertEquals("1", StaticClass.hashMapUserInfo.get("id"));
        assertTrue(shown(me.findViewById(R.id.linLogin)) && !shown(me.findViewById(R.id.linUnLogin)));
        waitFor(() -> pictured((ImageView) me.findViewById(R.id.imgHead)));
    }

    @Test
    public void theMenuSwitchesTheFiveTabsAndBackTwiceLeaves() throws Exception {
        MainActivity main = main();
        int red = app.getResources().getColor(R.color.red), gray = app.getResources().getColor(R.color.gray_h);
        // Each pass must leave exactly the chosen page shown and only its label red. Tab 2 is
        // opened through R.id.linMenuAi rather than tab(main, 2), and the order 1, 3, 4, 0, 2
        // moves away from home before coming back to it.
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
        assertEquals(true, isExit()); // a second Back now would finish and System.exit
        // Two seconds later the flag is cleared, so another Back would only warn again and the
        // screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(false, isExit());
        assertFalse(main.isFinishing());
    }

    @Test
    public void withConsentGoingToTheBackgroundSaysSoAndLeavesNoThreadRunning() {
        SharedPreferencesUtil.saveSharePerence(app, "isFirstInstall", "false");
        CommonUtil.setCurrentVerionIsPricacyOk(app, true);
        ActivityController<MainActivity> main;
        synchronized (serverLock()) { // as launch does: replies come once the screen is laid out
            main = Robolectric.buildActivity(MainActivity.class).setup();
        }
        // A process entry for this package at IMPORTANCE_CACHED is what the background check finds
        // in the shadow process list.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // the Home key was pressed
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Pausing and stopping starts the check; the toast must appear and the thread named after
        // BaseFrontFragmentActivity must then end.
        main.pause().stop();
        waitFor(() -> "电商头条切换到后台".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !threadRunning(BaseFrontFragmentActivity.class.getName())); // its background check has ended
    }

    @Test
    public void withConsentALocationFixIsStoredForTheLoggedInUser() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Permission and an enabled GPS provider are set before setup, so the screen can register
        // for updates while it starts.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        logIn("demo@example.com", "123456");
        ActivityController<MainActivity> main;
        synchronized (serverLock()) {
            SharedPreferencesUtil.saveSharePerence(app, "isFirstInstall", "false");
            CommonUtil.setCurrentVerionIsPricacyOk(app, true);
            main = Robolectric.buildActivity(MainActivity.class).setup();
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the registered listeners; the server's user row then
        // gains a "location" field holding JSON text whose "lat" reads "31.23".
        shadowOf(lm).simulateLocation(fix);
        JSONObject user = BackendServer.table("users").get(0);
        waitFor(() -> user.containsKey("location"));
        assertEquals("31.23", JSON.parseObject(user.getString("location")).getString("lat"));
        main.destroy(); // leaving the main screen stops locating
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
