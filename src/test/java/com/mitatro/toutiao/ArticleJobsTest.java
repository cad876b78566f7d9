/*
 * Opens news articles and news search the way the news tab does: a bare FragmentActivity hosts
 * FragmentInformation, list rows are clicked, and next launches what the host recorded. The tests
 * cover the article's text, ads, products and comments; praising and replying after a login; the
 * report dialog opening even when the server is stopped; and search by the hot key or a typed
 * word. newsTab sets host, and later next(host) calls read the starts it recorded, so newsTab must
 * run first in each test.
 */
package com.mitatro.toutiao;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitatro.toutiao.fragment.FragmentInformation;
import com.mitatro.toutiao.ui.InputDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Article detail (InformationDetailActivity) and news search, as the news tab opens them. */
public class ArticleJobsTest extends AppTestBase {

    private FragmentActivity host;

    /** The news tab (FragmentInformation) as MainActivity shows it; returns its list. */
    private ListView newsTab() {
        // commitNow attaches the fragment at once, so getView already returns its view on the next
        // line.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentInformation tab = new FragmentInformation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return ((PullToRefreshListView) tab.getView().findViewById(R.id.listView)).getRefreshableView();
    }

    private InformationDetailActivity openArticle(String id) {
        ListView list = newsTab();
        waitFor(() -> list.getCount() > 3);
        // The scan starts at position 1 and clicks every non-ad row with the id. If none matches,
        // next fails because no activity was started.
        for (int i = 1; i < list.getCount(); i++) {
            HashMap<?, ?> row = (HashMap<?, ?>) list.getItemAtPosition(i);
            if (id.equals(row.get("id")) && "false".equals(row.get("isAd"))) list.performItemClick(null, i, 0);
        }
        InformationDetailActivity article = (InformationDetailActivity) next(host);
        // The product list shows only when the article's reply has been applied, so the wait
        // covers it along with the title.
        waitFor(() -> !text(article, R.id.txtTitle).isEmpty() && shown(article.findViewById(R.id.txtListProduct)));
        return article;
    }

    @Test
    public void newsRowOpensTheArticleWithItsAdProductsAndComments() {
        InformationDetailActivity article = openArticle("1");
        assertEquals("2024 轻薄本选购指南", text(article, R.id.txtTitle));
        assertEquals("电脑评测室", text(article, R.id.txtFrom));
        assertEquals("轻薄本看三点：重量、续航、屏幕。\n\n推荐云帆 Air 14。", text(article, R.id.txtContent).trim());
        assertEquals("0", text(article, R.id.txtPraise));
        // The ad block and the comment count arrive after the article text, hence a second wait.
        waitFor(() -> shown(article.findViewById(R.id.realtiveAdSpace)) && !text(article, R.id.txtDisscussed).isEmpty());
        assertEquals("新人专享红包", text(article, R.id.txtAdTitle));
        assertEquals("2评论", text(article, R.id.txtDisscussed));
        assertEquals(2, ((ListView) article.findViewById(R.id.listRecommand)).getAdapter().getCount());

        ListView products = article.findViewById(R.id.listProduct);
        assertEquals(2, products.getAdapter().getCount());
        // Position 1 starts the product screen with that product's id as an extra.
        products.performItemClick(products.getChildAt(1), 1, 1);
        Intent product = shadowOf(article).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("5", product.getStringExtra("id"));
    }

    @Test
    public void praiseTheArticleAndACommentThenAnswerIt() {
        InformationDetailActivity article = openArticle("1");
        article.findViewById(R.id.linPraise).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        logIn("wang@example.com", "wang123");
        article.findViewById(R.id.linPraise).performClick();
        // Before login the toast appears at once; after login the count only moves from 0 to 1
        // once the server answers.
        waitFor(() -> "1".equals(text(article, R.id.txtPraise)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        ListView comments = article.findViewById(R.id.listRecommand);
        // getChildCount counts laid-out rows, so this also waits for layout.
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("老王 :回复小李 : 同意楼上。", ((TextView) comments.getChildAt(0).findViewById(R.id.txtSubRecommand)).getText().toString());
        View root = comments.getChildAt(1);
        root.findViewById(R.id.linPrase).performClick();
        waitFor(() -> "2".equals(((TextView) comments.getChildAt(1).findViewById(R.id.txtPrase)).getText().toString()));
        // The comment's count rises by one and its praise control becomes disabled, so it cannot
        // be pressed a second time.
        assertTrue(!comments.getChildAt(1).findViewById(R.id.linPrase).isEnabled());

        EditText reply = article.findViewById(R.id.editReply);
        String hint = reply.getHint().toString();
        // A long press opens a dialog and leaves the reply hint as it was, both on a top comment
        // and on a reply row; a plain click sets the hint to that comment's author.
        longPress(comments.getChildAt(1).findViewById(R.id.txtContent));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(hint, reply.getHint().toString());
        ShadowDialog.getLatestDialog().dismiss();
        longPress(comments.getChildAt(0).findViewById(R.id.txtSubRecommand)); // a reply row too
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(hint, reply.getHint().toString());
        ShadowDialog.getLatestDialog().dismiss();
        comments.getChildAt(1).findViewById(R.id.txtContent).performClick();
        assertEquals("回复 小李:", reply.getHint().toString());
        reply.setText("说得好");
        article.findViewById(R.id.txtSubmit).performClick();
        // After a successful submit the hint returns to the thread's author, but the list and the
        // count change only after the newest-comments control is tapped.
        waitFor(() -> "回复 楼主:".equals(reply.getHint().toString()));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A new click sets the hint again, so the reply target is chosen anew each time.
        comments.getChildAt(1).findViewById(R.id.txtContent).performClick();
        assertEquals("回复 小李:", reply.getHint().toString());
        article.findViewById(R.id.txtNewRecommand).performClick();
        // Three comments in both the count and the rows, with the new reply shown under the first
        // row.
        waitFor(() -> "3评论".equals(text(article, R.id.txtDisscussed)) && comments.getChildCount() == 3);
        assertEquals("老王 :回复小李 : 说得好", ((TextView) comments.getChildAt(0).findViewById(R.id.txtSubRecommand)).getText().toString());
    }

    @Test
    public void aReaderCanReportAnArticleWhoseDetailFailedToLoad() {
        ListView list = newsTab();
        waitFor(() -> list.getCount() > 3);
        logIn("wang@example.com", "wang123");
        // With the server stopped, the detail request fails, yet the report control must still
        // open an InputDialog.
        stopServer();
        // Searching from position 1, the first row that is not an ad is opened.
        int row = 1;
        while (!"false".equals(((HashMap<?, ?>) list.getItemAtPosition(row)).get("isAd"))) row++;
        list.performItemClick(null, row, 0);
        InformationDetailActivity article = (InformationDetailActivity) next(host);
        article.findViewById(R.id.linReport).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InputDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newsSearchUsesTheHotKeyOrTheTypedWordAndOpensAResult() {
        newsTab();
        // The right menu icon belongs to the host activity, not to the fragment's view.
        host.findViewById(R.id.imgMenuRight).performClick();
        SearchInformationActivity search = (SearchInformationActivity) next(host);
        EditText word = search.findViewById(R.id.editSearch);
        // The hint becomes the server's hot key, and the search icon shows only once the hint is
        // there.
        waitFor(() -> "轻薄本".equals(word.getHint().toString()) && shown(search.findViewById(R.id.imgSearch)));
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.listViewSearch)).getRefreshableView();
        // An empty field searches with the hint. A count of 2 means one result at position 1.
        search.findViewById(R.id.imgSearch).performClick();
        waitFor(() -> results.getCount() == 2);
        assertEquals("2024 轻薄本选购指南", ((HashMap<?, ?>) results.getItemAtPosition(1)).get("pName"));
        word.setText("家电");
        // IME_ACTION_SEARCH searches the typed word, as the keyboard's search key would.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getCount() == 2 && "2".equals(((HashMap<?, ?>) results.getItemAtPosition(1)).get("id")));
        results.performItemClick(null, 1, 0);
        InformationDetailActivity article = (InformationDetailActivity) next(search);
        waitFor(() -> "五一家电消费报告".equals(text(article, R.id.txtTitle)));
    }

    @Test
    public void withoutHotKeyAnEmptyWordCannotBeSearched() throws InterruptedException {
        newsTab();
        // The server is stopped before the search screen opens, so that screen gets no hot key.
        stopServer();
        host.findViewById(R.id.imgMenuRight).performClick();
        SearchInformationActivity search = (SearchInformationActivity) next(host);
        // The real sleep lets the failing request come back, and the idle delivers it; the icon
        // stays hidden.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shown(search.findViewById(R.id.imgSearch)));
        EditText word = search.findViewById(R.id.editSearch);
        word.setText("家电");
        assertTrue(shown(search.findViewById(R.id.imgSearch)));
        // A single space hides the icon again, so blank input counts as empty.
        word.setText(" ");
        assertTrue(!shown(search.findViewById(R.id.imgSearch)));
    }
}
