/*
 * Walks each of the five main-screen tabs and checks their lists, paging, filters and the screens
 * their rows open. The pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter for the
 * pull header, so rows, row and tap translate between the app's row indexes and the ListView's
 * positions, and list waits until a page shows an exact row count. pull makes a finger gesture and
 * waits for the loading indicator to appear and clear, which is how the tests know a page request
 * ended. Rows come from BackendServer's tables, which some tests edit before the screen starts.
 */
package com.mitatro.toutiao;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dyl.lib_recycleview.adapter.RecycleAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitatro.toutiao.util.StaticClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

import static com.mitatro.toutiao.MainScreenJobsTest.assertStarted;
import static com.mitatro.toutiao.MainScreenJobsTest.main;
import static com.mitatro.toutiao.MainScreenJobsTest.page;
import static com.mitatro.toutiao.MainScreenJobsTest.started;
import static com.mitatro.toutiao.MainScreenJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs: home (categories, products, config), news, AI, video and me. */
public class MainTabsJobsTest extends AppTestBase {

    /** The list's own rows (without the pull header). */
    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // The adapter is null until data first arrives; after that the cast assumes the header
        // wrapper is there.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static HashMap<?, ?> row(PullToRefreshListView list, int i) {
        // Rows are HashMaps of the server's fields, and the keys tell a row's kind, as the home
        // test checks.
        return (HashMap<?, ?>) rows(list).getItem(i);
    }

    /** Taps row i (the list has its pull header row before it). */
    private static void tap(PullToRefreshListView list, int i) {
        // Position i + 1 skips the header row; the clicked view is passed as null.
        list.getRefreshableView().performItemClick(null, i + 1, 0);
    }

    /** The list of a page, once it shows n rows. */
    private static PullToRefreshListView list(View page, int n) {
        PullToRefreshListView[] list = new PullToRefreshListView[1];
        // The id lookup is repeated on every poll because the page may build its list later, and
        // only an exact count ends the wait, so a page showing more or fewer rows keeps it
        // waiting.
        waitFor(() -> (list[0] = (PullToRefreshListView) page.findViewById(R.id.listView)) != null
                && rows(list[0]) != null && rows(list[0]).getCount() == n);
        return list[0];
    }

    /** Category page i of the home tab (its pager's fragment), once the categories came. */
    private static View homePage(MainActivity main, int i) {
        // The home tab is fragment 0, and its category pages are fragments of its child manager,
        // one per category; a page is ready once it has a view.
        FragmentManager pages = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        waitFor(() -> pages.getFragments().size() > i && pages.getFragments().get(i).getView() != null);
        return pages.getFragments().get(i).getView();
    }

    /** Scrolls to the top (pull down, dy > 0) or the end (pull up), pulls, lets go and waits for the reply. */
    private static void pull(PullToRefreshListView list, float dy) {
        // Child 0 of the pull list is the header indicator and child 2 the footer one; the sign of
        // dy picks which to watch.
        TextView indicator = (TextView) list.getChildAt(dy > 0 ? 0 : 2);
        waitFor(() -> {
            // Twenty scrolls of 200 px reach the matching end of the list, then the gesture goes
            // down at y 300 and up at 300 + dy, so 400 is a 400 px pull down and -400 a pull up;
            // all of it is retried each poll until the indicator shows the loading text.
            for (int i = 0; i < 20; i++) list.getRefreshableView().scrollListBy(dy > 0 ? -200 : 200);
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300 + dy, 0));
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300 + dy, 0));
            return indicator.getText().toString().startsWith("正在加载");
        });
        waitFor(() -> !indicator.getText().toString().startsWith("正在加载"));
    }

    @Test
    public void homeBuildsCategoryTabsAndPagesWithCarouselProductsAndPaging() {
        MainActivity main;
        synchronized (serverLock()) { // the still empty home page is pulled too, so the categories come twice
            main = main();
            // The empty-state list is pulled 300 px (300 to 700) before any rows exist.
            PullToRefreshListView empty = (PullToRefreshListView) main.findViewById(R.id.listEmptyView);
            empty.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
            empty.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 700, 0));
            empty.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 700, 0));
        }
        // Page 0 must show eight rows, one for each kind key checked below.
        PullToRefreshListView list = list(homePage(main, 0), 8);
        ViewGroup horNav = (ViewGroup) main.findViewById(R.id.horNav);
        // Three category tabs; each tab's first child holds its name.
        assertEquals(3, horNav.getChildCount());
        assertEquals("电脑", ((TextView) ((ViewGroup) horNav.getChildAt(1)).getChildAt(0)).getText().toString());
        // Each key marks the kind of the row at the same index, in row order.
        String[] kinds = {"SCROLL", "rankList", "newStyleList", "NormalTitle", "id", "id", "id", "isAddPlace"};
        for (int i = 0; i < kinds.length; i++) {
            assertTrue(row(list, i).containsKey(kinds[i]));
        }
        assertEquals(2, ((List<?>) row(list, 0).get("SCROLL")).size());
        pull(list, -400); // the next page (empty for this category) repeats nothing
        pull(list, 400);  // reloads page 0
        // Page 0 still has eight rows after the reload, not sixteen, so a reload replaces the rows
        // instead of adding to them.
        list(homePage(main, 0), 8);
        horNav.getChildAt(1).performClick();
        // Tapping the second category builds page 1, which shows seven rows.
        PullToRefreshListView computers = list(homePage(main, 1), 7);
        assertEquals("云帆 Air 14 轻薄笔记本", row(computers, 4).get("title"));
        // With the server stopped, the next request fails.
        BackendServer.stop();
        pull(list, 400); // a failed reload keeps the rows as they were
        assertEquals(8, rows(list).getCount());
    }

    @Test
    public void homeRowsOpenTheirScreensAndCustomerServiceNeedsLogin() {
        // The config section is changed before main(), so the screen already sees it while it
        // loads.
        BackendServer.section("config").put("is_enable_third_ad", "true");
        MainActivity main = main();
        View home = page(main, 0);
        PullToRefreshListView list = list(homePage(main, 0), 8);
        waitFor(() -> shown(home.findViewById(R.id.imgMenuLeft)));
        tap(list, 3); // the title row opens nothing
        assertNull(shadowOf(main).getNextStartedActivity());
        // The card strip is a RecyclerView inside row 2; its first holder is created and bound by
        // hand because the off-screen row is never laid out, and clicking it opens the item with
        // id "1".
        RecyclerView cards = (RecyclerView) rows(list).getView(2, null, list.getRefreshableView()).findViewById(R.id.newStyleView);
        RecyclerView.ViewHolder card = cards.getAdapter().onCreateViewHolder(cards, 0);
        ((RecycleAdapter) cards.getAdapter()).onBindViewHolder(card, 0);
        card.itemView.performClick();
        assertEquals("1", started().getStringExtra("id"));
        tap(list, 4);
        Intent info = started();
        assertStarted(info, InfoActivity.class);
        // The detail intent carries the row's title and the catId "1" of the first category page.
        assertEquals(row(list, 4).get("title"), info.getStringExtra("title"));
        assertEquals("1", info.getStringExtra("catId"));
        tap(list, 7);
        Intent ad = started();
        assertStarted(ad, CommonWebActivity.class);
        // The last row opens its address in the web screen marked as an ad link.
        assertTrue(ad.getStringExtra("url").endsWith("/web/ad.html") && "true".equals(ad.getStringExtra("isAdUrl")));
        home.findViewById(R.id.imgMenuRight).performClick();
        assertStarted(started(), SearchProductActivity.class);
        // Logged out, customer service toasts and opens login with IfOkJump naming the screen to
        // reach afterwards; setting StaticClass.isLogin directly is enough for the second tap to
        // go straight there.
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
    public void newsTabListsWithCarouselPagesAndOpensRows() {
        MainActivity main = main();
        tab(main, 1).performClick();
        View news = page(main, 1);
        PullToRefreshListView list = list(news, 5);
        assertEquals(1, ((List<?>) row(list, 0).get("SCROLL")).size());
        // A pull up then a pull down ends back at five rows.
        pull(list, -400);
        pull(list, 400);
        list(news, 5);
        ListView rowsView = list.getRefreshableView(); // row 1, after the pull-indicator row
        // Row 1 is found among the visible children by subtracting getFirstVisiblePosition, since
        // child indexes count only what is on screen.
        ViewGroup carousel = (ViewGroup) ((ViewGroup) rowsView.getChildAt(1 - rowsView.getFirstVisiblePosition())).getChildAt(0);
        waitFor(() -> carousel.getChildCount() > 0);
        // The carousel's first picture opens the news item with id "2".
        carousel.getChildAt(0).performClick();
        Intent looper = started();
        assertStarted(looper, InformationDetailActivity.class);
        assertEquals("2", looper.getStringExtra("id"));
        tap(list, 1);
        Intent detail = started();
        assertStarted(detail, InformationDetailActivity.class);
        assertEquals("2024 轻薄本选购指南", detail.getStringExtra("pName"));
        // Row 4 opens in the web screen, not the news detail screen.
        tap(list, 4);
        assertStarted(started(), CommonWebActivity.class);
        news.findViewById(R.id.imgMenuRight).performClick();
        assertStarted(started(), SearchInformationActivity.class);
    }

    /** Taps a category field and picks the named entry of the list the server sent. */
    private static void pick(View ai, int field, String name) {
        // The previous dialog is remembered because getLatestAlertDialog keeps returning the last
        // one shown; the wait ends only when a new one appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ai.findViewById(field).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ListView menu = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listMenu);
        ListAdapter items = menu.getAdapter();
        // The menu's last entry must be "全部".
        assertEquals("全部", ((TextView) items.getView(items.getCount() - 1, null, menu).findViewById(R.id.txtLeft)).getText().toString());
        // Every entry with the name is clicked, which is a single click when names are distinct;
        // the field must then show the picked name.
        for (int i = 0; i < items.getCount(); i++) {
            if (name.equals(((TextView) items.getView(i, null, menu).findViewById(R.id.txtLeft)).getText().toString())) {
                menu.performItemClick(null, i, 0);
            }
        }
        assertEquals(name, ((TextView) ai.findViewById(field)).getText().toString());
    }

    @Test
    public void aiTabFiltersByCategoriesTagsPriceAndKeyword() {
        BackendServer.table("products").get(5).remove("pics"); // 暖厨 IH 电饭煲 4L has no pictures
        MainActivity main = main();
        main.findViewById(R.id.linMenuAi).performClick();
        View ai = page(main, 2);
        // The AI page starts with six rows; the pull up below adds a second page, ending at eight.
        PullToRefreshListView list = list(ai, 6);
        for (int i = 0; i < rows(list).getCount(); i++) {
            if ("暖厨 IH 电饭煲 4L".equals(row(list, i).get("title"))) { // a title-only row
                TextView title = (TextView) rows(list).getView(i, null, list.getRefreshableView()).findViewById(R.id.txtName);
                assertTrue(shown(title) && "暖厨 IH 电饭煲 4L".equals(title.getText().toString()));
            }
        }
        pull(list, -400);
        assertEquals(8, rows(list).getCount());
        TextView more = (TextView) ai.findViewById(R.id.txtMoreCondition);
        // The toggle shows the search panel and changes its own label; the second click at the end
        // hides it again.
        more.performClick();
        assertTrue(shown(ai.findViewById(R.id.linSearch)) && "收起条件".equals(more.getText().toString()));
        // The picks go from parent to child category, and after the last one a single feature tag
        // is expected.
        pick(ai, R.id.editCategoryPid, "数码");
        pick(ai, R.id.editCategoryId, "手机");
        pick(ai, R.id.editCategoryChildId, "5G手机");
        ViewGroup features = (ViewGroup) ai.findViewById(R.id.horFeatureScroll);
        waitFor(() -> features.getChildCount() == 1);
        features.getChildAt(0).performClick();
        ((TextView) ai.findViewById(R.id.editPriceMin)).setText("2000");
        ((TextView) ai.findViewById(R.id.editPriceMax)).setText("3000");
        ((TextView) ai.findViewById(R.id.editSearch)).setText("星河");
        // The search applies the categories, the tag, the 2000 to 3000 price range and the
        // keyword, and three rows come back.
        ai.findViewById(R.id.txtSearch).performClick();
        waitFor(() -> rows(list).getCount() == 3);
        // Row 0 is a product opened in InfoActivity with is_ai "true"; row 1 opens its address in
        // the web screen.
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
        // A pull up keeps five rows, so the next page of videos is empty.
        pull(list, -400);
        assertEquals(5, rows(list).getCount());
        // Tapping row 1's picture opens the player and updates the server: that video's video_view
        // reads 131 afterwards.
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
        // Each pair is a view id and the screen it should open; the first five open without login.
        Object[][] routes = {{R.id.linMessage, MessageActivity.class}, {R.id.linRecommandUrl, DownloadUrlActivity.class},
                {R.id.linSystemSetting, SettingActivity.class}, {R.id.linCustomServer, CustomerServiceActivity.class},
                {R.id.imgPhone, LoginNewActivity.class}, {R.id.linStore, MySotresActivity.class},
                {R.id.linIncome, MyIncomeActivity.class}, {R.id.linDeFriend, DeFriendActivity.class},
                {R.id.imgHead, AccountManageActivity.class}}; // the avatar shows once logged in
        // Logged out, indices 0 to 7 are tried, the avatar excluded; logged in, 5 to 8, the gated
        // rows plus the avatar. Example: i = 6 logged out opens LoginActivity with IfOkJump naming
        // MyIncomeActivity, while logged in it opens MyIncomeActivity itself.
        for (int login = 0; login < 2; login++) {
            StaticClass.isLogin = login == 1;
            for (int i = login == 0 ? 0 : 5; i < routes.length - 1 + login; i++) {
                me.findViewById((Integer) routes[i][0]).performClick();
                Intent intent = started();
                // i < 5 only comes up while logged out, and those rows open their screens without
                // login.
                if (i < 5 || login == 1) {
                    assertStarted(intent, (Class<?>) routes[i][1]);
                } else {
                    assertStarted(intent, LoginActivity.class);
                    assertEquals(((Class<?>) routes[i][1]).getName(), intent.getStringExtra("IfOkJump"));
                }
            }
        }
    }
}
