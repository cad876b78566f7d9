/*
 * Drives the settings screen, the block list, messages, the customer-service chat, product
 * questions and the one-field editor through the app's own activities, checking views, toasts and
 * started intents. The settings helpers open the screen from the Me tab, wait for the rows built
 * from the server's menu, then find a row by its label and click the enclosing
 * LinearLayoutConfigMenu. Tests change BackendServer's menus or tables before a screen is created,
 * because the screen reads them when it starts. Replies come back on worker threads and reach
 * views only when the main looper runs, so most checks go through waitFor.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.broad.DialogActivityBroadcast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitatro.toutiao.ui.LinearLayoutConfigMenu;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.StaticClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

import static com.mitatro.toutiao.AccountJobsTest.app;
import static com.mitatro.toutiao.AccountJobsTest.click;
import static com.mitatro.toutiao.AccountJobsTest.meTab;
import static com.mitatro.toutiao.AccountJobsTest.toast;
import static com.mitatro.toutiao.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, block list, messages, customer service and the one-field editor. */
public class AccountSettingsJobsTest extends AppTestBase {

    /**
     * The rows are built from the server's menu reply, so this waits until the container has at
     * least one child; tapRow would find nothing before that.
     */
    private static Activity settings() {
        Activity main = meTab();
        click(main, R.id.linSystemSetting);
        Activity setting = next(main);
        ViewGroup rows = (ViewGroup) setting.findViewById(R.id.linAll);
        waitFor(() -> rows.getChildCount() > 0);
        return setting;
    }

    private static void tapRow(Activity setting, String name) {
        ViewGroup rows = (ViewGroup) setting.findViewById(R.id.linAll);
        // withText returns the inner TextView, so the climb below walks up to the
        // LinearLayoutConfigMenu row and clicks that. A name that is not shown gives null, and the
        // climb then throws a NullPointerException.
        View label = withText(rows, name);
        while (!(label instanceof LinearLayoutConfigMenu)) label = (View) label.getParent();
        label.performClick();
    }

    /** Row `position` of a list as its adapter binds it. */
    private static View row(ListView list, int position) {
        // No recycled view is passed, so a new row is bound from the adapter's current data, even
        // for a position that is off screen or not yet laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls the list to its end, drags it up and lets go. */
    static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // The drag starts only after layout reports the last position as visible, which takes the
        // looper steps that waitFor runs.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 310 and moves up 75 px per step: 235, 160, 85 and 10 at 10 to
        // 40 ms. It lifts at y 10 at 50 ms, 300 px above where it started.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 310, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, 310 - 75 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 10, 0));
    }

    @Test
    public void settingsRowsComeFromTheServerMenuAndEachKindActs() {
        // The row needs auth and has an empty source. Tapping it later opens the text screen,
        // which then reports that no content was found.
        BackendServer.section("menus").getJSONArray("setting").add(new JSONObject().fluentPut("name", "常见问题")
                .fluentPut("type", "webTxt").fluentPut("source", "").fluentPut("isNeedAuth", "1")); // a text row without parameters
        Activity setting = settings();
        View rows = setting.findViewById(R.id.linAll);
        assertTrue(shown(withText(rows, "用户协议")));
        assertNull(withText(rows, "客服电话")); // a row for logged-in users only

        // Each kind of row acts in its own way. Cache clearing toasts at once, the update check
        // waits for a reply, the about row starts the web screen with NetUtil's full path, and the
        // agreement row opens the text screen, which loads its content.
        tapRow(setting, "清除缓存");
        assertEquals("缓存文件已清理", toast());
        tapRow(setting, "检查更新");
        waitFor(() -> "恭喜：您的应用已为最新版本，敬请期待后续新版本!".equals(toast()));
        tapRow(setting, "关于我们");
        // getNextStartedActivity removes the intent it returns, so the next call to next(setting)
        // sees only what the following tap starts.
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(NetUtil.getPicFullPath(app(), "web/about.html"), web.getStringExtra("url"));
        tapRow(setting, "用户协议");
        Activity text = next(setting);
        assertTrue(text instanceof CommonTextActivity);
        waitFor(() -> text(text, R.id.txtContent).contains("禁止发布广告和违法内容"));
        tapRow(setting, "常见问题");
        assertTrue(next(setting) instanceof CommonTextActivity);
        waitFor(() -> "没有找到该内容".equals(toast()));
    }

    @Test
    public void loggedInSettingsShowTheToastRowAndRunTheAlertRow() {
        // Once a user is logged in, the phone row is present, and tapping it toasts the number
        // without any wait.
        logIn("demo@example.com", "123456");
        Activity setting = settings();
        assertContentBelowStatusBar(setting);
        tapRow(setting, "客服电话");
        assertEquals("客服电话：400-000-0000", toast());

        tapRow(setting, "意见反馈");
        // Feedback opens the alert library's DialogActivity, not a dialog, so it is launched as
        // the next activity.
        Activity alert = next(setting);
        assertTrue(alert instanceof com.bigkoo.alertview.DialogActivity);
        assertEquals("请发邮件到 feedback@example.com", text(alert, R.id.tvMessage));
        // Android hands a receiver that an activity registers that activity; Robolectric the sender's context
        for (ShadowApplication.Wrapper registered : shadowOf(app()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = registered.broadcastReceiver;
            // The Wrapper's receiver is replaced in place. Any later broadcast therefore reaches
            // the wrapper, which forwards it with the alert activity as context; receivers of
            // other types stay as they are.
            if (receiver instanceof DialogActivityBroadcast) registered.broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receiver.onReceive(alert, intent);
                }
            };
        }
        // The toast appears at once, but the alert's finish is only seen after the looper runs.
        click(alert, R.id.tvOk);
        assertEquals("感谢您的反馈", toast());
        waitFor(alert::isFinishing);
    }

    @Test
    public void blockListPagesRefreshesAndUnblocks() {
        logIn("demo@example.com", "123456");
        // launch holds back the server's replies until the screen is set up, and the first page
        // then fills the list.
        Activity defriend = launch(DeFriendActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) defriend.findViewById(R.id.listView);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 1 + 5); // header row + the first page
        View first = row(list, 1);
        assertEquals("推销号", ((TextView) first.findViewById(R.id.txtName)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.txtTime)).getText().toString().startsWith("拉黑时间："));
        // Pulling up loads one more entry, so there are six after the header. The last row is the
        // newest arrival.
        pullUp(ptr);
        waitFor(() -> list.getAdapter().getCount() == 1 + 6);
        assertEquals("广告号E", ((TextView) row(list, 6).findViewById(R.id.txtName)).getText().toString());
        ptr.setRefreshing(true); // pull down
        // A pull-down reloads from the first page, so the list falls back to five entries.
        waitFor(() -> list.getAdapter().getCount() == 1 + 5);

        // Cancelling opens a dialog that holds a ListView of options.
        row(list, 1).findViewById(R.id.txtCancelDeFriend).performClick();
        ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        sheet.performItemClick(null, 0, 0); // 删除拉黑
        waitFor(() -> "已取消拉黑".equals(toast()));
        // By the time the toast shows, the entry is already gone: four remain, and the former
        // second entry is now first.
        assertEquals(1 + 4, list.getAdapter().getCount());
        assertEquals("广告号A", ((TextView) row(list, 1).findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void messagesListTheUsersMessagesNewestFirstWithTheirAvatar() {
        logIn("demo@example.com", "123456");
        // The screen is built through an ActivityController so the same screen can be paused and
        // resumed later; unlike launch, this build does not hold the server lock.
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        Activity messages = controller.get();
        ListView list = (ListView) messages.findViewById(R.id.listMessage);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 0 is the newest message. Its unread marker is hidden, while the older message
        // shows both the marker and its avatar.
        View newest = row(list, 0);
        assertEquals("收益到账", ((TextView) newest.findViewById(R.id.txtMessageTitle)).getText().toString());
        assertFalse(shown(newest.findViewById(R.id.imgNotRead)));
        View older = row(list, 1);
        assertEquals("您可以在我的页面管理收藏与收益。",
                ((TextView) older.findViewById(R.id.txtMessageTContent)).getText().toString());
        assertTrue(shown(older.findViewById(R.id.imgNotRead)));
        assertTrue(shown(older.findViewById(R.id.imgMessage)));

        BackendServer.table("messages").clear(); // shown again, the list is empty now
        // The pause followed by a resume makes the screen load again. It then toasts that there is
        // no data, empties the adapter and shows its empty view.
        controller.pause().resume();
        waitFor(() -> "消息数据为空".equals(toast()));
        assertEquals(0, list.getCount());
        assertTrue(shown(messages.findViewById(R.id.view_empty)));
    }

    @Test
    public void customerServiceShowsTheChatSendsAndKeepsItCurrent() {
        BackendServer.table("chats").get(1).remove("from_type"); // the answer shows as the service's
        logIn("demo@example.com", "123456");
        Activity chat = launch(CustomerServiceActivity.class);
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.listView)).getRefreshableView();
        // The count is a header plus the two stored messages; position 2 is the answer.
        waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        assertEquals("一般24小时内到账。", ((TextView) row(list, 2).findViewById(R.id.tvContent)).getText().toString());

        EditText input = (EditText) chat.findViewById(R.id.editInput);
        input.setText(" "); // a typed space is dropped, and an empty input is not sent
        assertEquals("", input.getText().toString());
        type(chat, R.id.editInput, "我要提现");
        click(chat, R.id.tvSend);
        // The input clears when the message is sent. The message itself only shows up with the
        // next poll.
        waitFor(() -> input.getText().length() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next poll
        // After the poll the list holds the typed message at position 3 and, at position 4, a
        // reply that contains it.
        waitFor(() -> list.getAdapter().getCount() == 1 + 4);
        assertEquals("我要提现", ((TextView) row(list, 3).findViewById(R.id.tvContent)).getText().toString());
        assertTrue(((TextView) row(list, 4).findViewById(R.id.tvContent)).getText().toString().contains("我要提现"));
    }

    @Test
    public void customerServicePullDownWhileAPollIsPendingFetchesOlderMessages() {
        logIn("demo@example.com", "123456");
        for (int id = 3; id <= 12; id++) { // ten newer messages: the first two are older history
            // These ids join the two chats already stored, so twelve exist; the first screen shows
            // the newest ten.
            BackendServer.table("chats").add(new JSONObject().fluentPut("id", "" + id).fluentPut("user_id", "1")
                    .fluentPut("from_type", "service").fluentPut("content", "消息" + id).fluentPut("time", System.currentTimeMillis()));
        }
        Activity chat = launch(CustomerServiceActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) chat.findViewById(R.id.listView);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 1 + 10);
        synchronized (serverLock()) { // the next poll is sent and its reply held
            // Idling for a second sends the poll while the lock keeps it unanswered. The pull-down
            // starts during that wait, and both replies go out once the block ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ptr.setRefreshing(true); // pull down
        }
        // Both replies must be applied, giving twelve messages, with the oldest stored question
        // first below the header.
        waitFor(() -> list.getAdapter().getCount() == 1 + 12);
        assertEquals("提现多久到账？", ((TextView) row(list, 1).findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void productQuestionsShowInTheProductScreen() {
        // The product screen reads the id extra. Its question list fills from the server, and the
        // list heading becomes visible.
        Activity info = launch(InfoActivity.class, new Intent(app(), InfoActivity.class).putExtra("id", "1"));
        ListView questions = (ListView) info.findViewById(R.id.listQuestion);
        waitFor(() -> questions.getAdapter().getCount() == 2);
        assertTrue(shown(info.findViewById(R.id.txtListQuestion)));
        View first = row(questions, 0);
        // Only the end of the question text is checked, from the question marker onward.
        assertTrue(((TextView) first.findViewById(R.id.txtQuestion)).getText().toString().endsWith("问 :支持双卡双待吗？"));
        assertEquals("答 :支持双卡双待，双5G。", ((TextView) first.findViewById(R.id.txtReply)).getText().toString());
    }

    @Test
    public void editorPostsItsFieldToTheGivenUrlAndRefusesBadInput() {
        // Opened without extras, the editor toasts the parameter error at once.
        launch(EditActivity.class);
        assertEquals("参数传递错误", toast());

        logIn("demo@example.com", "123456");
        // The extras give the title, the toast to show on success, the URL to post to and the key
        // under which the text is posted.
        Intent intent = new Intent(app(), EditActivity.class).putExtra("title", "修改昵称").putExtra("OKStr", "昵称已保存")
                .putExtra("url", NetUtil.getUrl(app(), R.string.upusername)).putExtra("postKey", "username");
        Activity edit = launch(EditActivity.class, intent);
        click(edit, R.id.txtMenuRight);
        assertEquals("输入禁止为空", toast());
        // The spaces typed around the name are gone from the stored value.
        type(edit, R.id.editText, " 小数 ");
        click(edit, R.id.txtMenuRight);
        waitFor(() -> "昵称已保存".equals(toast()));
        // Logging in again reloads the user info from the server, so the trimmed name is shown to
        // have been saved there.
        logIn("demo@example.com", "123456");
        assertEquals("小数", StaticClass.hashMapUserInfo.get("username"));

        // The same intent with type PHONE turns on the number check. Five digits are refused with
        // a toast, without waiting.
        Activity phone = launch(EditActivity.class, intent.putExtra("type", "PHONE"));
        type(phone, R.id.editText, "12345");
        click(phone, R.id.txtMenuRight);
        assertEquals("手机号码格式不正确", toast());
    }
}
