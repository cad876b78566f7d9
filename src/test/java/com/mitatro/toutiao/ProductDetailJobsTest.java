/*
 * Exercises the product detail screen, InfoActivity, end to end against the test backend. It
 * checks the fields loaded from the server, the web links, the parameter sheet, the comment list
 * with posting, liking, blocking and reporting, the replies screen and the AI price tabs. Most
 * tests reach the screen through openFromHome, which hosts the home tab's product list the way the
 * app does and taps a row. Login state and the BackendServer tables are shared across steps. Two
 * tests use queued to hold a worker's reply on the screen's handler while the main looper is not
 * run, so that a second action can be made before that reply is handled.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitatro.toutiao.base.BaseMainFragment;
import com.mitatro.toutiao.ui.InputDialog;
import com.mitatro.toutiao.ui.SlideShowView;
import com.mitatro.toutiao.util.GlobalUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.StaticClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product detail (InfoActivity) as the home tab's product rows open it. */
public class ProductDetailJobsTest extends AppTestBase {

    /** Hosts the home tab's product list of type tid as FragmentHome does and taps the product's row. */
    static InfoActivity openFromHome(String tid, String productId) {
        // A bare FragmentActivity is enough to host the tab, and it keeps the test independent of
        // the app's main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseMainFragment tab = BaseMainFragment.newInstance(tid, new ArrayList<HashMap<String, Object>>());
        // commitNow attaches the fragment synchronously, so its view exists before getView is
        // called on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setMainFragmentData(tid, false);
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.listView)).getRefreshableView();
        // rowOf returns -1 until the list has loaded and contains the product, so this waits for
        // the load.
        waitFor(() -> rowOf(list, productId) > 0);
        list.performItemClick(null, rowOf(list, productId), 0);
        InfoActivity info = (InfoActivity) next(host);
        // An empty name means the detail request has not yet answered. Returning only after it is
        // filled lets callers assert at once.
        waitFor(() -> !text(info, R.id.txtName).isEmpty());
        return info;
    }

    private static int rowOf(ListView list, String productId) {
        // The search starts at position 1, so position 0 is never matched. A product that is not
        // present gives -1.
        for (int i = 1; i < list.getCount(); i++) {
            if (productId.equals(((HashMap<?, ?>) list.getItemAtPosition(i)).get("id"))) return i;
        }
        return -1;
    }

    @Test
    public void homeRowOpensTheDetailWithPicturesAdQuestionsAndRelatedProducts() {
        InfoActivity info = openFromHome("1", "1");
        assertEquals("星河 X5 5G手机 8+256G", text(info, R.id.txtName));
        assertEquals("￥2999.00", text(info, R.id.linOrdinaryPirce));
        assertEquals("历史价格:￥3299.00", text(info, R.id.linOrdinaryOldPirce));
        assertEquals("星河官方旗舰店", text(info, R.id.txtAuthor));
        // Only the shape of the time is checked, because its value is not fixed by the test data.
        assertTrue(text(info, R.id.txtTime).matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("厂家活动 :下单赠送原装保护壳", text(info, R.id.txtProductNote));
        assertEquals("@数码实验室", text(info, R.id.txtOrganization));
        // The picture count is read from the adapter of the slideshow's inner ViewPager, its first
        // child, which has one page per picture.
        assertEquals(3, ((ViewPager) ((SlideShowView) info.findViewById(R.id.slideshowView)).getChildAt(0)).getAdapter().getCount());
        // No one is logged in here, so the favourite icon starts as not favourited.
        assertTrue(looksLike(info.findViewById(R.id.imgStore).getBackground(), R.drawable.msg_un_store));
        // The ad and the question list come from separate requests. The wait lasts until both
        // sections are shown.
        waitFor(() -> shown(info.findViewById(R.id.linAdAll)) && shown(info.findViewById(R.id.txtListQuestion)));
        assertEquals("618 数码狂欢节", text(info, R.id.txtAdTitle));
        // A product opened without the AI extra keeps both the AI price tab and its panel hidden.
        assertTrue(!shown(info.findViewById(R.id.txtAiTabPrice)) && !shown(info.findViewById(R.id.listAiPricePannel)));
        assertEquals(2, ((ListView) info.findViewById(R.id.listQuestion)).getAdapter().getCount());

        RecyclerView related = info.findViewById(R.id.comRecycleView);
        // The related products arrive later. Clicking the first one starts another InfoActivity
        // with product id 2, which is then launched to check that it loads its own name.
        waitFor(() -> related.getChildCount() == 2);
        related.getChildAt(0).performClick();
        Intent other = shadowOf(info).getNextStartedActivity();
        assertEquals("2", other.getStringExtra("id"));
        InfoActivity second = launch(InfoActivity.class, other);
        waitFor(() -> "青柠 Note 12 长续航手机".equals(text(second, R.id.txtName)));
    }

    @Test
    public void buyReportSecondHandLinksAndTheParameterSheet() {
        InfoActivity info = openFromHome("1", "1");
        info.findViewById(R.id.linOrdinaryOK).performClick();
        assertWeb(info, "web/shop.html", "购买");
        info.findViewById(R.id.txtArticleSource).performClick();
        assertWeb(info, "web/report.html", "评测机构");
        info.findViewById(R.id.tvSecondHand).performClick();
        // The second-hand link passes an empty title, unlike the buy and report links.
        assertWeb(info, "web/secondhand.html", "");

        info.findViewById(R.id.linParameter).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The parameter sheet shows one parameter per line, joined by newlines.
        assertEquals("屏幕：6.7英寸\n内存：8G+256G\n电池：5000mAh", ((TextView) sheet.findViewById(R.id.txtParatam)).getText().toString());
        sheet.findViewById(R.id.imgClose).performClick();
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void commentsPageAndSendingNeedsTextAndLoginThenTheCountGrows() throws InterruptedException {
        InfoActivity info = openFromHome("1", "1");
        ListView comments = info.findViewById(R.id.listPingLun);
        // The product starts with three comments, so the counts asserted below begin at 4.
        waitFor(() -> comments.getAdapter().getCount() == 3);
        EditText reply = info.findViewById(R.id.editReply);
        reply.setText("  ");
        // Text made only of spaces keeps the submit button hidden. performClick still fires on a
        // hidden view, so the empty-text check can be reached and shows its toast.
        assertTrue(!shown(info.findViewById(R.id.txtSubmit)));
        info.findViewById(R.id.txtSubmit).performClick();
        assertEquals("评论内容禁止为空", ShadowToast.getTextOfLatestToast());
        reply.setText("很好用");
        info.findViewById(R.id.txtSubmit).performClick();
        assertEquals("请先登录才可评论", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The IfOkJump extra names InfoActivity as the screen to go back to after logging in.
        assertEquals(InfoActivity.class.getName(), login.getStringExtra("IfOkJump"));

        logIn("li@example.com", "abc123");
        for (int i = 4; i <= 6; i++) {
            reply.setText("第" + i + "条评论");
            info.findViewById(R.id.txtSubmit).performClick();
            // A posted comment clears the reply box. Waiting for it to empty means the server has
            // answered, and the comment count has then risen by one: 4, 5, 6.
            waitFor(() -> reply.getText().length() == 0);
            assertEquals("" + i, text(info, R.id.txtNumber));
        }
        // the newest comments are asked for and an older row is liked before they arrive: the like
        // lands on that row, not on the row now at its place
        Object liked = ((HashMap<?, ?>) comments.getAdapter().getItem(1)).get("id");
        info.findViewById(R.id.txtMsgNew).performClick();
        // The reply to the comment-list request is held, unhandled, on the handler, so the list
        // still shows the old rows when row 1 is liked.
        queued(info.handler, NetUtil.getUrl(info, R.string.propinglun).hashCode());
        comments.getChildAt(1).findViewById(R.id.imgPrase).performClick();
        // The like's reply is also held. Running the looper afterwards handles both replies in the
        // order they were queued.
        queued(info.handler, 5);
        waitFor(() -> comments.getAdapter().getCount() == 5);
        assertEquals("第6条评论", ((HashMap<?, ?>) comments.getAdapter().getItem(0)).get("content"));
        // Five of the six comments are shown, newest first. The three new comments at the top have
        // no likes, so the search for the liked id starts at index 3.
        for (int i = 0; i < 3; i++) assertEquals("0", ((HashMap<?, ?>) comments.getAdapter().getItem(i)).get("like"));
        int at = 3;
        while (!liked.equals(((HashMap<?, ?>) comments.getAdapter().getItem(at)).get("id"))) at++;
        assertEquals("1", ((HashMap<?, ?>) comments.getAdapter().getItem(at)).get("like"));
        ((PullToRefreshBase<?>) info.findViewById(R.id.pullScrollView)).setRefreshing(true);
        waitFor(() -> comments.getAdapter().getCount() == 6);
    }

    @Test
    public void favouriteTogglesAndACommentIsLikedOnce() {
        logIn("li@example.com", "abc123");
        InfoActivity info = openFromHome("1", "1");
        info.findViewById(R.id.linStore).performClick();
        // Favouriting needs a login and a server round trip. The icon change is what the test
        // waits for, and the toast it raises is a long one.
        waitFor(() -> looksLike(info.findViewById(R.id.imgStore).getBackground(), R.drawable.msg_store));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        info.findViewById(R.id.linStore).performClick();
        waitFor(() -> looksLike(info.findViewById(R.id.imgStore).getBackground(), R.drawable.msg_un_store));

        ListView comments = info.findViewById(R.id.listPingLun);
        waitFor(() -> comments.getChildCount() == 3);
        View row = comments.getChildAt(1);
        assertEquals("0", ((TextView) row.findViewById(R.id.txtPrase)).getText().toString());
        row.findViewById(R.id.imgPrase).performClick();
        // Row 1 is looked up again after the like, because the list may have rebuilt its row views
        // in the meantime.
        waitFor(() -> "1".equals(((TextView) comments.getChildAt(1).findViewById(R.id.txtPrase)).getText().toString()));
        comments.getChildAt(1).findViewById(R.id.imgPrase).performClick();
        // A second like on the same comment is refused by the server with the already-liked toast.
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void longPressBlocksTheAuthorOrReportsTheComment() {
        logIn("li@example.com", "abc123");
        InfoActivity info = openFromHome("1", "1");
        ListView comments = info.findViewById(R.id.listPingLun);
        waitFor(() -> comments.getChildCount() == 3);
        // Entry 0 of the sheet is block (拉黑) and entry 1 is report (举报), which opens an
        // InputDialog.
        sheet(comments, 0, 0);
        waitFor(() -> "拉黑成功，将不再显示该用户的内容".equals(ShadowToast.getTextOfLatestToast()));

        sheet(comments, 1, 1);
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        EditText content = input.findViewById(R.id.et_essay_detail_input_content);
        input.findViewById(R.id.tv_essay_detail_input_submit).performClick();
        assertEquals("什么都没写呢!!", ShadowToast.getTextOfLatestToast());
        // The report text is 501 characters of one repeated character, one more than the text that
        // the 写的有点多 check lets through.
        content.setText(new String(new char[501]).replace('\0', '广'));
        input.findViewById(R.id.tv_essay_detail_input_submit).performClick();
        assertEquals("写的有点多!!", ShadowToast.getTextOfLatestToast());
        content.setText("引战");
        input.findViewById(R.id.tv_essay_detail_input_submit).performClick();
        waitFor(() -> "举报成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // The toast history is reset so that the earlier identical success toast cannot satisfy
        // the next wait.
        ShadowToast.reset();
        sheet(comments, 2, 1);
        content.setText("广告");
        input.findViewById(R.id.tv_essay_detail_input_submit).performClick();
        waitFor(() -> "举报成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> reports = BackendServer.table("reports");
        // The last report names the comment of row 2, which has id 1, so each report follows the
        // row that was long-pressed.
        assertEquals("1", reports.get(reports.size() - 1).getString("targetId"));
    }

    @Test
    public void aCommentOpensItsRepliesToLikeAndAnswer() throws InterruptedException {
        logIn("li@example.com", "abc123");
        InfoActivity info = openFromHome("1", "1");
        ListView comments = info.findViewById(R.id.listPingLun);
        waitFor(() -> comments.getChildCount() == 3);
        // Tapping a comment's message count opens its replies screen, which loads one reply.
        comments.getChildAt(2).findViewById(R.id.txtMessage).performClick();
        InfoDetailActivity detail = (InfoDetailActivity) next(info);
        ListView replies = detail.findViewById(R.id.listPingLun);
        waitFor(() -> replies.getChildCount() == 1);
        assertEquals("续航真不错，一天一充。", text(detail, R.id.txtContent));
        assertEquals("1", text(detail, R.id.txtPrase));
        assertEquals("1", text(detail, R.id.txtMessage));
        detail.findViewById(R.id.linPrase).performClick();
        // Liking the comment itself raises its like count from 1 to 2, and posting a reply raises
        // its reply count from 1 to 2.
        waitFor(() -> "2".equals(text(detail, R.id.txtPrase)));
        EditText reply = detail.findViewById(R.id.editReply);
        reply.setText("同问");
        detail.findViewById(R.id.txtSubmit).performClick();
        waitFor(() -> "2".equals(text(detail, R.id.txtMessage)));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // the newest replies are asked for and the old row is liked before they arrive: the like
        // lands on that row, which the new list shows second, and the item stays liked
        detail.findViewById(R.id.txtMsgNew).performClick();
        // As in the comment test, the refresh reply is held on the handler while the old row 0 is
        // liked, and then the like's reply is held too. Both are handled in order once the looper
        // runs.
        queued(detail.handler, 4);
        replies.getChildAt(0).findViewById(R.id.imgPrase).performClick();
        queued(detail.handler, 8);
        waitFor(() -> replies.getChildCount() == 2);
        // In the new list, the reply just posted is first with no likes and the old reply is
        // second with its like. The comment header's like icon stays on.
        assertEquals("1", ((TextView) replies.getChildAt(1).findViewById(R.id.txtPrase)).getText().toString());
        assertEquals("0", ((TextView) replies.getChildAt(0).findViewById(R.id.txtPrase)).getText().toString());
        assertTrue(looksLike(((ImageView) detail.findViewById(R.id.imgPrase)).getDrawable(), R.drawable.parase_on));

        // each report names the reply it was made on
        sheet(replies, 0, 1);
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_essay_detail_input_content)).setText("灌水");
        input.findViewById(R.id.tv_essay_detail_input_submit).performClick();
        waitFor(() -> "举报成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The earlier InputDialog reference is used again for the second report, so the test
        // relies on the screen reusing one dialog.
        sheet(replies, 1, 1);
        ((EditText) input.findViewById(R.id.et_essay_detail_input_content)).setText("广告");
        input.findViewById(R.id.tv_essay_detail_input_submit).performClick();
        waitFor(() -> "举报成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> reports = BackendServer.table("reports");
        // The last report carries the id of list item 1, the row that was long-pressed.
        assertEquals(((HashMap<?, ?>) replies.getAdapter().getItem(1)).get("id"), reports.get(reports.size() - 1).getString("targetId"));

        // After logging out, sending a reply goes to login. Logging in by email comes back to the
        // replies screen, whose reloaded list shows both replies.
        GlobalUtil.logOut(RuntimeEnvironment.getApplication());
        reply.setText("再问");
        detail.findViewById(R.id.txtSubmit).performClick();
        assertEquals("请先登录才可评论", ShadowToast.getTextOfLatestToast());
        Activity login = next(detail);
        login.findViewById(R.id.linEmail).performClick();
        Activity email = next(login);
        ((EditText) email.findViewById(R.id.editName)).setText("li@example.com");
        ((EditText) email.findViewById(R.id.editPassword)).setText("abc123");
        email.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> StaticClass.isLogin);
        Activity again = next(email);
        waitFor(() -> ((ListView) again.findViewById(R.id.listPingLun)).getChildCount() == 2);
        assertEquals("续航真不错，一天一充。", text(again, R.id.txtContent));
    }

    /** Waits, without running the main looper, till a worker has queued a reply of this code on the handler. */
    private static void queued(android.os.Handler handler, int what) throws InterruptedException {
        // The loop polls every 20 ms for up to 500 tries, about ten seconds. It sleeps instead of
        // idling the looper, so the message stays queued and unhandled.
        for (int i = 0; i < 500 && !handler.hasMessages(what); i++) Thread.sleep(20);
        assertTrue(handler.hasMessages(what));
    }

    /** Long-presses the text of comment row (opening only the sheet) and picks an entry of the 拉黑/举报/取消 sheet. */
    static void sheet(ListView comments, int row, int entry) {
        longPress(comments.getChildAt(row).findViewById(R.id.txtContent));
        // The long-press must only open the sheet. If it also opened the replies screen, a started
        // activity would be found here.
        assertEquals(null, shadowOf((Activity) comments.getContext()).getNextStartedActivity());
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The entry is picked by its position in the sheet's list.
        items.performItemClick(null, entry, 0);
    }

    static boolean looksLike(android.graphics.drawable.Drawable drawable, int res) {
        // Drawables are compared by their ConstantState because each getDrawable call returns a
        // new object. The same resource shares one state.
        return drawable.getConstantState().equals(
                RuntimeEnvironment.getApplication().getDrawable(res).getConstantState());
    }

    private static void assertWeb(Activity from, String page, String title) {
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The url is given as the failure message, so a wrong link shows what was actually opened.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith(page));
        assertEquals(title, web.getStringExtra("title"));
    }

    @Test
    public void aiProductShowsPriceAndDiscountTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class);
        // The product is launched directly with is_ai set, bypassing the home list, so both AI
        // tabs and the price panel become visible.
        intent.putExtra("id", "1");
        intent.putExtra("is_ai", "true");
        InfoActivity info = launch(InfoActivity.class, intent);
        waitFor(() -> ((ListView) info.findViewById(R.id.listAiPricePannel)).getAdapter().getCount() == 2);
        assertTrue(shown(info.findViewById(R.id.txtAiTabPrice)) && shown(info.findViewById(R.id.txtAiTabDiscount)));
        assertTrue(shown(info.findViewById(R.id.listAiPricePannel)));
        // Switching to the discount tab shows the discount panel and hides the price panel, and
        // each panel has two entries.
        info.findViewById(R.id.txtAiTabDiscount).performClick();
        assertTrue(shown(info.findViewById(R.id.listAiDiscountPannel)) && !shown(info.findViewById(R.id.listAiPricePannel)));
        assertEquals(2, ((ListView) info.findViewById(R.id.listAiDiscountPannel)).getAdapter().getCount());
    }
}
