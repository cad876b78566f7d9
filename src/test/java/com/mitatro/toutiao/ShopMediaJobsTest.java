/*
 * Covers the favourites list, product and video search, and the video players, all against the
 * in-process BackendServer, whose tables the tests edit directly. The lists are
 * PullToRefreshListView, and the helpers unwrap the inner ListView and the adapter behind its
 * header wrapper, so counts cover data rows only. Rows are built with the adapter's getView and
 * clicked directly rather than laid out on screen. Some tests stop the server to force failures
 * and restart it on the port taken from url_base_jsp.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitatro.toutiao.util.StaticClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.URI;
import java.util.Arrays;

import backend.BackendServer;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.activity.VideoListViewBufferL;
import io.vov.vitamio.activity.VideoViewBuffer;
import io.vov.vitamio.widget.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites, product and video search, and the video players. */
public class ShopMediaJobsTest extends AppTestBase {

    private static ListView list(Activity a, int id) {
        // getRefreshableView returns the inner ListView that holds the rows.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static ListAdapter rows(ListView list) {
        // The list adapter is a HeaderViewListAdapter; its wrapped adapter counts and builds data
        // rows only, without the header and footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void removeFirstFavourite(ListView list) {
        // A long click on the first row opens a menu dialog, and item 0 of its listMenu is the
        // entry that removes the favourite.
        rows(list).getView(0, null, list).findViewById(R.id.linAll).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) menu.findViewById(R.id.listMenu)).performItemClick(null, 0, 0);
    }

    /** The demo user keeps all seven products as favourites: two pages. */
    private static void favourAll() {
        // Replaces the first user's favs with product ids 1 to 7, which the screen loads as a page
        // of 5 and then a page of 2.
        BackendServer.table("users").get(0).put("favs", new JSONArray().fluentAddAll(Arrays.asList("1", "2", "3", "4", "5", "6", "7")));
    }

    @Test
    public void favouritesOpenAProductEmptyWhenEachIsRemovedAndPageOnAfterAFailedRefresh() throws Exception {
        // Favourites belong to the logged-in demo user, so the screen needs this login.
        logIn("demo@example.com", "123456");
        Activity stores = launch(MySotresActivity.class);
        ListView list = list(stores, R.id.listViewStores1);
        waitFor(() -> rows(list).getCount() == 2);
        View row = rows(list).getView(0, null, list);
        assertEquals("橙光 Pad 11 平板电脑", text(row, R.id.txtName));
        row.findViewById(R.id.linAll).performClick();
        Intent open = shadowOf(stores).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), open.getComponent().getClassName());
        // The first favourite row opens product id 3.
        assertEquals("3", open.getStringExtra("id"));
        // Passing row back as convertView binds the second item into the same view, which shows
        // the three-picture layout.
        rows(list).getView(1, row, list); // a recycled row with three pictures shows them
        assertTrue(shown(row.findViewById(R.id.realativeSmall)));

        removeFirstFavourite(list);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        removeFirstFavourite(list);
        waitFor(() -> rows(list).getCount() == 0);
        // With zero rows the empty view is shown in place of the list.
        assertTrue(shown(stores.findViewById(R.id.view_empty)));
        assertEquals("暂时没有收藏的内容", text(stores, R.id.empty_txt));

        PullToRefreshListView ptr = (PullToRefreshListView) stores.findViewById(R.id.listViewStores1);
        favourAll();
        // After the server-side favourites are restored, a pull-down refresh reloads the first
        // page of 5.
        ptr.setRefreshing(true);
        waitFor(() -> rows(list).getCount() == 5);
        AccountSettingsJobsTest.pullUp(ptr);
        waitFor(() -> rows(list).getCount() == 7);
        stopServer(); // a pull-down that fails keeps both pages
        ptr.setRefreshing(true);
        // Child 0 of the PullToRefreshListView is the refresh header; its height drops to 0 when
        // the refresh ends, even after a failure.
        waitFor(() -> ptr.getChildAt(0).getLayoutParams().height == 0);
        // Restarts the backend on the port from url_base_jsp, the same base URL the app requests
        // from.
        BackendServer.start(URI.create(stores.getString(R.string.url_base_jsp)).getPort());
        favourAll();
        AccountSettingsJobsTest.pullUp(ptr); // the page after them: none
        // Child 2 is the load-more footer; once it collapses, the empty page has been handled and
        // the count stays at 7.
        waitFor(() -> ptr.getChildAt(2).getLayoutParams().height == 0);
        assertEquals(7, rows(list).getCount());
    }

    @Test
    public void productSearchUsesTheHotKeyAndOpensAResult() {
        Activity search = launch(SearchProductActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.editSearch);
        // The hint is filled from the hot key fetched from the server after launch.
        waitFor(() -> "手机".equals("" + edit.getHint()));
        assertTrue(shown(search.findViewById(R.id.imgSearch)));
        // The search action with an empty field searches by the hint keyword and returns two
        // products.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = list(search, R.id.listViewSearch);
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals("星河 X5 5G手机 8+256G", text(rows(list).getView(0, null, list), R.id.txtName));
        // ListView positions count header views, unlike the wrapped adapter's positions.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("id"));
    }

    @Test
    public void productSearchSendsNothingWithoutAKeyword() throws Exception {
        // With the server stopped before launch, no hot key arrives either, so the field has no
        // hint.
        stopServer(); // no hot key either
        Activity search = launch(SearchProductActivity.class);
        // Clicking with neither text nor hint must send nothing; only the second click, with text,
        // reaches the stopped server.
        search.findViewById(R.id.imgSearch).performClick();
        ((EditText) search.findViewById(R.id.editSearch)).setText("手机");
        search.findViewById(R.id.imgSearch).performClick();
        waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // Sleeping and then idling lets any late toast show, so a count of 1 shows that the first
        // click made no request.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void videoSearchCountsTheViewAndOpensTheWebPlayer() {
        StaticClass.isPrivacyOk = true;
        Activity search = launch(SearchVideoActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.editSearch);
        waitFor(() -> "开箱".equals("" + edit.getHint()));
        search.findViewById(R.id.imgSearch).performClick();
        ListView list = list(search, R.id.listViewSearch);
        waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("星河 X5 开箱", text(row, R.id.txtVideoName));
        // The view count starts at 520; the repeat search later shows 521, showing that opening
        // the video counted a view on the server.
        assertEquals("520次浏览", text(row, R.id.txtViewNumber));
        row.findViewById(R.id.imgVideo).performClick();
        // The player is started asynchronously, so the test waits for it to be queued before
        // taking it.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Activity player = next(search);
        assertTrue(player instanceof FullScreenVIdeoWebActivity);
        assertEquals("星河 X5 开箱", player.getTitle());
        assertTrue(player.getIntent().getStringExtra("url").endsWith("/video/1.html"));

        search.findViewById(R.id.imgSearch).performClick();
        waitFor(() -> "521次浏览".equals(text(rows(list).getView(0, null, list), R.id.txtViewNumber)));
    }

    @Test
    public void nativePlayersShowBufferingAndClose() {
        StaticClass.isPrivacyOk = true;
        Activity search = launch(SearchVideoActivity.class);
        ((EditText) search.findViewById(R.id.editSearch)).setText("实测");
        search.findViewById(R.id.imgSearch).performClick();
        ListView list = list(search, R.id.listViewSearch);
        waitFor(() -> rows(list).getCount() == 1);
        rows(list).getView(0, null, list).findViewById(R.id.imgVideo).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        VideoViewBuffer player = (VideoViewBuffer) next(search);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(io.vov.vitamio.R.id.buffer));
        assertTrue(video.getVideoURIString().endsWith("/video/tone.wav"));
        // The player callbacks are called directly with a null player to simulate buffering
        // events.
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertTrue(shown(player.findViewById(io.vov.vitamio.R.id.probar)));
        // Buffering pauses the video and shows the progress bar; the buffering end hides the bar
        // again.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        player.onBufferingUpdate(null, 45);
        assertEquals("45%", text(player, io.vov.vitamio.R.id.load_rate));
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertFalse(shown(player.findViewById(io.vov.vitamio.R.id.probar)));
        // Back finishes the player and stops the video.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());

        // The list player gets its URL and title through extras, starts playing at once and
        // finishes on completion.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListViewBufferL.class)
                .putExtra("videourl", "http://127.0.0.1/video/tone.wav").putExtra("videoTitle", "试听");
        Activity listPlayer = launch(VideoListViewBufferL.class, intent);
        ShadowVideoView listVideo = shadowOf((VideoView) listPlayer.findViewById(io.vov.vitamio.R.id.buffer));
        assertEquals(ShadowVideoView.START, listVideo.getCurrentVideoState());
        listVideo.getOnCompletionListener().onCompletion(null);
        assertTrue(listPlayer.isFinishing());

        for (Class<? extends Activity> cls : java.util.Arrays.asList(VideoViewBuffer.class, VideoListViewBufferL.class)) {
            // Resets the toast record so that the latest toast belongs to this launch only.
            ShadowToast.reset();
            launch(cls); // no video address given
            assertEquals("没有可播放的视频", ShadowToast.getTextOfLatestToast());
        }
    }

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
