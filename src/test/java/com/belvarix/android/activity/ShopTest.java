/*
 * Tests the account and payment screens against stubserver.ApiServer as the member reader01:
 * recharge cards, buying a report from balance, the balance and points lists, search and browse
 * histories, messages, and offline pulls. Most checks read the server back directly, through
 * bought and ordersNow, instead of trusting what the screen shows. Dialogs are followed through
 * ShadowDialog's list of shown dialogs, so each step finds the dialog that appeared after the
 * previous one. That means calls must come in the order the screens open them. row waits for an
 * adapter to fill, which is why tests can read rows right after building a screen.
 */
package com.belvarix.android.activity;

import com.belvarix.android.AppTestSupport;
import static com.belvarix.android.AppTestSupport.login;
import static com.belvarix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.android.R;
import com.belvarix.android.manager.BookManager;
import com.belvarix.android.manager.UrlManager;
import com.dalvinor.android.utils.GB_HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;


@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        // Every test runs as reader01, so balances, orders and histories are that member's,
        // starting from the state resetApp leaves.
        login("reader01", "reader123");
    }

    @Test
    public void rechargeCardRaisesBalanceOnceOnly() {
        // Registers card CARD0001 with password 111111 and a value of 50 on the server.
        ApiServer.shared().shop.addCard("CARD0001", "111111", 50);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The balance sits in the chongzhika view of header row 0; a fresh member starts at 0.00.
        waitFor(() -> "0.00".equals(header(user, R.id.chongzhika)));
        ListView list = user.findViewById(R.id.list_view);
        // Starts at 1 to skip the header, and skips rows without a title view; only the row titled
        // with the recharge string is clicked.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.title) != null && str(R.string.title_user_rechrage).equals(text(row, R.id.title))) row.performClick();
        }
        // The recharge screen is opened for a result; the same intent is reused below to deliver
        // that result and to open the screen again.
        Intent intent = shadowOf(user).getNextStartedActivityForResult().intent;
        UserRechrageActivity recharge = AppTestSupport.useCard(intent, "CARD0001", "111111");
        waitFor(() -> recharge.isFinishing());
        // The result is delivered by hand so UserActivity reloads and shows 50.00.
        shadowOf(user).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> "50.00".equals(header(user, R.id.chongzhika)));

        // Reusing a spent card must make the server refuse it with its message, shown as a toast.
        AppTestSupport.useCard(intent, "CARD0001", "111111");
        waitFor(() -> "该充值卡已被使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buyingFromBalanceMakesTheReportBoughtAndDownloads() {
        // Loads 100 onto the balance so the purchase can be paid from it.
        AppTestSupport.recharge("CARD0002", "222222", 100);
        ReportDetailActivity report = openReport("2004");
        // Item 3 is the balance payment; choosePay returns the confirmation that follows it, whose
        // message must contain 100.00.
        AlertDialog confirm = choosePay(report, 3);
        assertTrue(shadowOf(confirm).getMessage().toString().contains("100.00"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each further step is found as the dialog shown right after the previous one; two more
        // positive taps are needed after the confirmation.
        AlertDialog first = nextDialog(confirm);
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextDialog(first).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        assertEquals(CategoryXiazaiActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        // Paid status is read back from the server, and BookManager must have recorded the
        // download of 2004.
        assertTrue(bought("2004"));
        assertTrue(BookManager.getInstance().didDownload("2004", 2));

        UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        // Row 0 of the order list must be this report, marked as paid.
        View row = row(orders, 0);
        assertEquals("碳市场建设进展评估", text(row, R.id.title));
        assertEquals("已支付", text(row, R.id.status));
    }

    @Test
    public void tooSmallBalanceAndOtherPaymentsLeaveItUnbought() {
        // No recharge in this test, so the balance cannot cover the price and the balance payment
        // ends in the server's "not enough balance" toast.
        ReportDetailActivity report = openReport("2004");
        AlertDialog confirm = choosePay(report, 3);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "充值卡余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        // Items 0 and 1 are the other two payment methods; each must create a server order
        // (ordersNow rises) but leave the pay list as the last dialog shown.
        for (int which = 0; which < 2; which++) {
            int orders = ordersNow();
            AlertDialog pay = choosePay(report, which);
            waitFor(() -> ordersNow() > orders);
            // waitFor on the clock serves as a half-second pause, giving any late dialog time to
            // appear before the check.
            long end = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > end);
            assertSame(pay, dialogs().get(dialogs().size() - 1));
        }
        // None of the three attempts may mark the report as bought.
        assertFalse(bought("2004"));
    }

    @Test
    public void balanceAndPointsListsShowTheServerRows() {
        AppTestSupport.recharge("CARD0004", "444444", 30);
        UserYueListActivity yue = Robolectric.buildActivity(UserYueListActivity.class).setup().get();
        // Row 0 is the balance header and row 1 the newest entry, whose title names the card used.
        assertEquals("充值卡充值（CARD0004）", text(row(yue, 1), R.id.title));
        assertEquals("+30.00", text(row(yue, 1), R.id.money));
        waitFor(() -> "30.00".equals(text(row(yue, 0), R.id.chongzhika)));
        UserSourceListActivity source = Robolectric.buildActivity(UserSourceListActivity.class).setup().get();
        View item = row(source, 1);
        assertEquals("注册赠送", text(item, R.id.title));
        // 120 points from the registration gift; the header's info line shows the points still
        // needed for the next level.
        assertEquals("120", text(item, R.id.money));
        assertEquals("再获得380积分可升级为银牌会员", text(row(source, 0), R.id.info));
    }

    @Test
    public void historiesListWhatWasSearchedAndOpened() {
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.text)).setText("碳市场");
        search.findViewById(R.id.search).performClick();
        // Waiting for a result row makes sure the search has reached the server before the history
        // is read.
        row(search, 0);
        // Opening report 2001 is what puts its title into the browse history.
        openReport("2001");
        assertEquals("碳市场", text(row(Robolectric.buildActivity(UserSearchRecordActivity.class).setup().get(), 0), R.id.title));
        assertEquals("长三角一体化调研报告", text(row(Robolectric.buildActivity(UserBrowseRecordActivity.class).setup().get(), 0), R.id.title));
    }

    @Test
    public void messagesListTheSeededOnesAndStopAtTheEnd() {
        UserMsgActivity msg = Robolectric.buildActivity(UserMsgActivity.class).setup().get();
        // Seeded messages appear at rows 0 and 2.
        assertEquals("系统维护通知", text(row(msg, 0), R.id.title));
        assertEquals("欢迎使用", text(row(msg, 2), R.id.title));
        View layout = msg.findViewById(R.id.refresh_layout);
        // The first pull scrolls the list to its end, the second one asks for the next page.
        for (int i = 0; i < 2; i++) {
            AppTestSupport.pull(layout, -200);
            // Idling after each pull lets the load and its toast run before the next pull.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the last page, a further pull only shows the "no next page" toast.
        assertEquals(str(R.string.alert_next_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlinePullsEndTheirIndicators() {
        // With the network off, every list screen's pull must still stop its refresh indicator.
        AppTestSupport.online(false);
        for (Class<? extends Activity> screen : Arrays.asList(UserMsgActivity.class, UserOrderActivity.class, UserSearchRecordActivity.class,
                UserBrowseRecordActivity.class, UserYueListActivity.class, UserSourceListActivity.class)) {
            AppTestSupport.assertPullsEnd(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView());
        }
    }

    private static ReportDetailActivity openReport(String id) {
        ReportDetailActivity report = Robolectric.buildActivity(ReportDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        // The download button appears only once the report's details have loaded, so callers can
        // click it right away.
        waitFor(() -> report.findViewById(R.id.btn_xiazai) != null);
        return report;
    }

    /** Taps download, picks a pay method and returns the dialog that follows (the pay list itself for Alipay/WeChat). */
    private static AlertDialog choosePay(ReportDetailActivity report, int which) {
        // The last dialog shown before the tap is remembered so the pay list can be found as the
        // next one; it is null when nothing has been shown yet.
        List<AlertDialog> shown = dialogs();
        AlertDialog before = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        report.findViewById(R.id.btn_xiazai).performClick();
        AlertDialog pay = nextDialog(before);
        shadowOf(pay).clickOnItem(which);
        // For items 0 and 1 no further dialog is awaited, so the pay list itself is returned.
        return which < 2 ? pay : nextDialog(pay);
    }

    /** The next dialog shown after before, leaving out progress dialogs. */
    private static AlertDialog nextDialog(AlertDialog before) {
        // indexOf(null) is -1, so with no earlier dialog this waits for at least one dialog and
        // returns index 0; the list is rebuilt on every call, so new dialogs are seen.
        waitFor(() -> dialogs().size() > dialogs().indexOf(before) + 1);
        return dialogs().get(dialogs().indexOf(before) + 1);
    }

    private static List<AlertDialog> dialogs() {
        List<AlertDialog> list = new ArrayList<>();
        // ProgressDialog is itself an AlertDialog, so it is left out explicitly; the order in
        // which dialogs were shown is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) list.add((AlertDialog) d);
        return list;
    }

    private static boolean bought(String id) {
        // Asks the server whether manuscript id is paid for download, so the check does not depend
        // on what the screen shows.
        return UrlManager.getInstance().getDataBoolean(GB_HttpUtils.get(UrlManager.getInstance().isPay(id, "manuscript", "download")).getResultStr());
    }

    private static int ordersNow() {
        // Counts the rows on page 1 of the member's orders; Object.class is enough because only
        // the size is used.
        return UrlManager.getInstance().getDataArr(GB_HttpUtils.get(UrlManager.getInstance().userOrder(1)).getResultStr(), Object.class).size();
    }

    private static String header(UserActivity user, int id) {
        return text(row(user, 0), id);
    }

    /** The view the screen's list adapter makes for a row, once the server's rows are in. */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_view);
        // getView with a null convertView builds a fresh row from the adapter, whether or not that
        // row is laid out on screen.
        waitFor(() -> list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
