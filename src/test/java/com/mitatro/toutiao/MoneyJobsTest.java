/*
 * Drives the money screens of the app against the test backend: the income page, the withdrawal
 * form and its details and confirmation pages, the share-reward history and the lottery wheel.
 * Each test logs in or launches a screen, then clicks through it, and waits on the asynchronous
 * server replies before it asserts on the views, toasts and started intents. The helpers chain the
 * screens together: withdrawalDetails goes from the income page to the details page, and confirm
 * finishes the withdrawal and checks the new balance. The BackendServer tables are edited in place
 * to shape what the app receives, so some tests first change a table and then open the screen that
 * reads it.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cretin.www.wheelsruflibrary.view.WheelSurfView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Income, withdrawal, share money history and the lottery wheel. */
public class MoneyJobsTest extends AppTestBase {

    @Test
    public void incomeShowsTheBalanceAndWithdrawalsOfWholeOrDecimalAmountsLowerIt() {
        logIn("demo@example.com", "123456");
        Activity main = AccountJobsTest.meTab();
        main.findViewById(R.id.linIncome).performClick();
        // The controller is kept, not only the activity, so that confirm can later pause and
        // resume this same income screen to make it reload.
        ActivityController<MyIncomeActivity> controller = Robolectric.buildActivity(MyIncomeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity income = controller.get();
        // The balance arrives from the server after setup, so the test waits for the balance text
        // to change instead of reading it at once.
        waitFor(() -> text(income, R.id.txtAllMoney).equals("50.00"));
        assertEquals("￥3.50", text(income, R.id.txtshareMoney));

        // Worked fee example: an amount of 20 shows a fee of 4.00 and a payout of 16.00, so 20% is
        // kept back.
        Activity info = withdrawalDetails(income, "20");
        assertEquals("￥ 20.00元", beside(info, "提现金额"));
        assertEquals("￥ 4.00元", beside(info, "手续费"));
        assertEquals("￥ 16.00元", beside(info, "实际到账"));
        // Trace of the balance: 50.00 − 20 = 30.00, then 2.5 pays out 2 (the toast drops the
        // trailing zeros) and leaves 27.50, then 2.3 pays out 1.84 (2.3 × 0.8) and leaves 25.20.
        confirm(controller, info, "16", "30.00");
        confirm(controller, withdrawalDetails(income, "2.5"), "2", "27.50");
        confirm(controller, withdrawalDetails(income, "2.3"), "1.84", "25.20");
    }

    /** 确认提现: the server's answer is toasted and the income screen, shown again, has the new balance. */
    private static void confirm(ActivityController<MyIncomeActivity> income, Activity info, String payout, String balance) {
        // The details page must finish before the toast is read, because the toast is shown only
        // once the server has accepted the request.
        info.findViewById(R.id.txtOk).performClick();
        waitFor(info::isFinishing);
        assertEquals("提现申请已提交，扣除手续费后" + payout + "元将转入您的微信零钱", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the same controller runs the income screen's resume path. The test
        // expects the balance to be fetched again at that point, which is the only way the new
        // value can appear.
        income.pause().resume();
        waitFor(() -> text(income.get(), R.id.txtAllMoney).equals(balance));
    }

    /** 提现 from the income screen with this amount, up to the details screen. */
    private static Activity withdrawalDetails(Activity income, String amount) {
        income.findViewById(R.id.txtDrawingNow).performClick();
        // The screen that the 提现 tap started is obtained through next, so the form is the real one
        // the app opened.
        Activity draw = next(income);
        ((EditText) draw.findViewById(R.id.editMoney)).setText(amount);
        draw.findViewById(R.id.txtNext).performClick();
        // The form closes itself when it hands over to the details page, so the test waits for it
        // to finish before it takes the activity that was started next.
        waitFor(draw::isFinishing);
        return next(draw);
    }

    /** The value shown in the row of this label. */
    private static String beside(Activity activity, String label) {
        // The value is assumed to be the second child of the label's parent row. The label is
        // found by its text anywhere in the window.
        return ((TextView) ((ViewGroup) withText(activity.getWindow().getDecorView(), label).getParent()).getChildAt(1)).getText().toString();
    }

    @Test
    public void withdrawalRefusesSmallOrUncoveredAmountsAndAnUnboundWechat() {
        // With a balance of 8.5, each amount hits a different check, in this order: 1.5 is refused
        // as not allowed, 9.5 and 9 exceed the balance, and 8 passes both checks but stops at the
        // WeChat binding.
        logIn("li@example.com", "abc123"); // balance 8.5, WeChat not bound
        Activity draw = launch(WidthDrawActivity.class);
        EditText money = (EditText) draw.findViewById(R.id.editMoney);
        money.setText("1.5");
        draw.findViewById(R.id.txtNext).performClick();
        assertEquals("输入提现金额不合法", ShadowToast.getTextOfLatestToast());
        // A refused amount also clears the field, which is why each later attempt sets its text
        // again.
        assertEquals("", money.getText().toString());
        money.setText("9.5");
        draw.findViewById(R.id.txtNext).performClick();
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        money.setText("9");
        draw.findViewById(R.id.txtNext).performClick();
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        money.setText("8");
        draw.findViewById(R.id.txtNext).performClick();
        // This refusal comes from the server, not from a local check, so the test waits for the
        // toast to appear.
        waitFor(() -> "请先关注公众号'3C电商头条'并绑定".equals(ShadowToast.getTextOfLatestToast()));
        // Because the server refused, no details page is started.
        assertNull(shadowOf(draw).getNextStartedActivity());
    }

    @Test
    public void withdrawOkPageShowsThePayoutAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidthDrawOkActivity.class).putExtra("money", "16.00");
        Activity ok = launch(WidthDrawOkActivity.class, intent);
        assertEquals("￥ 16.00元", text(ok, R.id.txtMoney));
        ok.findViewById(R.id.txtOk).performClick();
        assertTrue(ok.isFinishing());
    }

    @Test
    public void shareHistoryListsEachShareTypeWithItsReward() {
        // With the pictures removed, the product row is drawn without them, so only its text views
        // feed the expected row texts.
        BackendServer.table("products").get(0).remove("pics"); // the shared product has no pictures
        logIn("demo@example.com", "123456");
        Activity income = launch(MyIncomeActivity.class);
        income.findViewById(R.id.linShareMoneyHistory).performClick();
        ShareMoneyHistoryActivity history = (ShareMoneyHistoryActivity) next(income);
        List<Fragment> tabs = history.getSupportFragmentManager().getFragments();
        ListView product = (ListView) tabs.get(0).getView().findViewById(R.id.listView);
        ListView information = (ListView) tabs.get(1).getView().findViewById(R.id.listView);
        // Both tabs load their lists asynchronously. The test waits until each list holds its
        // single share.
        waitFor(() -> product.getAdapter().getCount() == 1 && information.getAdapter().getCount() == 1);
        assertEquals("[星河 X5 5G手机 8+256G, 总收益3.5元, 已打赏, 有效助力7次, 无效1, 最多10次]", rowTexts(product).toString());
        assertEquals("[五一家电消费报告, 总收益0元, 进行中, 有效助力2次, 无效0, 最多10次]", rowTexts(information).toString());
        // Item position 0 is the share row itself. The click starts a new share, and nothing
        // further is checked.
        product.performItemClick(null, 0, 0); // shares it again
        history.findViewById(R.id.txtInformation).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) history.findViewById(R.id.pager)).getCurrentItem());

        // A JSON round trip makes an independent copy, so changing the id and relate_id leaves the
        // original share row as it is.
        JSONObject share = JSON.parseObject(BackendServer.table("shares").get(0).toJSONString());
        BackendServer.table("shares").add(share.fluentPut("id", "3").fluentPut("relate_id", "2"));
        // Recreating the activity rebuilds the fragments' views. The wait needs a ListView
        // instance different from the old one, so a stale list cannot satisfy it, and it must show
        // both shares.
        history.recreate(); // turned: the kept pages load their lists again
        waitFor(() -> tabs.get(0).getView().findViewById(R.id.listView) != product
                && ((ListView) tabs.get(0).getView().findViewById(R.id.listView)).getAdapter().getCount() == 2);
    }

    @Test
    public void lotteryWheelSpinsToAPrizeOfTheServerList() {
        String[] prizes = {"1元红包", "谢谢参与", "2元红包", "谢谢参与", "5元红包", "谢谢参与", "免单券"};
        spin(launch(LotteryActivity.class), prizes);

        List<JSONObject> slices = BackendServer.table("lottery");
        // Cutting the server list to three slices means every later spin must name one of the
        // first three prizes. This is checked over twelve spins.
        slices.subList(3, slices.size()).clear(); // a wheel of three slices stops only on one of them
        Activity three = launch(LotteryActivity.class);
        for (int i = 0; i < 12; i++) spin(three, prizes);
    }

    /** GO, 确定, and the wheel stops on a slice of the server's list, which the toast names. */
    private static void spin(Activity lottery, String[] prizes) {
        WheelSurfView wheel = (WheelSurfView) lottery.findViewById(R.id.wheelSurfView);
        View go = wheel.getChildAt(1);
        // The latest dialog from an earlier spin is remembered, so the wait accepts only a newly
        // opened AlertDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // GO is clicked again on each poll, because before get_lottery has answered, a click opens
        // no dialog.
        waitFor(() -> { // GO asks once get_lottery has filled the wheel
            go.performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advancing the main looper by five seconds lets the spin animation finish and post its
        // result toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String shown = ShadowToast.getTextOfLatestToast();
        // The slice position, which is 1-based, is cut out of the toast. For example, 位置：3 maps to
        // prizes[2].
        int position = Integer.parseInt(shown.replaceAll(".*位置：(\\d+).*", "$1"));
        // The whole toast must match exactly, so the description shown for the slice has to be the
        // prize at that position.
        assertEquals("结束了 位置：" + position + "   描述：" + prizes[position - 1], shown);
    }

    /** The texts of the first row as the list's adapter draws it. */
    static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        // The row is inflated directly from the adapter without a parent view to reuse, which
        // gives the freshly bound texts of row 0.
        collect(list.getAdapter().getView(0, null, list), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // Hidden or gone views are skipped along with all their children, so conditional labels
        // only count when they are shown.
        if (v.getVisibility() != View.VISIBLE) return;
        // Any TextView with text is collected, subclasses included. The children are visited
        // depth-first in order, which fixes the order of the resulting list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
