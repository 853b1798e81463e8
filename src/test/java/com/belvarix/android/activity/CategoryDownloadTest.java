/*
 * Exercises the literature download button against the stub API server. It covers the gates before
 * a download (the mobile-data prompt, the pay dialog and its payment choices, the buy and
 * first-download confirmations), the PDF reader that opens afterwards and the bookshelf's
 * downloaded folder. Every test starts from a reset app with external storage reported as mounted
 * and the test account signed in. tearDown empties BookManager's downloads and signs out. Dialogs
 * are followed through ShadowAlertDialog: latestDialog is the last one shown, and waitForDialog
 * waits for a showing dialog with a given title. settle lets work on other threads post back to
 * the main looper. A download is judged by BookManager.didDownload and by the first bytes of the
 * saved file.
 */
package com.belvarix.android.activity;

import org.robolectric.shadows.ShadowToast;
import static com.belvarix.android.AppTestSupport.waitFor;
import static com.belvarix.android.activity.CategoryBrowseTest.listIn;
import static com.belvarix.android.activity.CategoryBrowseTest.row;
import static com.belvarix.android.activity.CategoryBrowseTest.text;
import static com.belvarix.android.activity.CategoryDetailTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;

import com.belvarix.android.AppTestSupport;
import com.belvarix.android.R;
import com.belvarix.android.listener.ReceiptListener;
import com.belvarix.android.manager.BookManager;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UserManager;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** Literature downloads: the download gates (the PayPal path among them), the PDF reader and the downloaded folder. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDownloadTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        // Reports external storage as mounted before each test, since the downloads below save
        // files that are read back through BookManager.getPath.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTestSupport.login("reader01", "reader123");
    }

    @After
    public void tearDown() {
        // Empties BookManager's downloads after each test, so a file saved in one test cannot make
        // didDownload true in the next. An activity that is built but not set up serves as its
        // context.
        BookManager.getInstance().clear(Robolectric.buildActivity(Activity.class).get());
        UserManager.getInstance().login(null);
    }

    @Test
    public void aFailedDownloadSaysSoAndKeepsNothing() {
        CategoryDetailActivity screen = detail("1004");
        // The old api.base is kept and restored in finally, so later tests reach the stub server
        // again even when the wait below fails.
        String base = System.getProperty("api.base");
        System.setProperty("api.base", "http://127.0.0.1:1/"); // nothing listens there
        try {
            screen.findViewById(R.id.btn_xiazai).performClick();
            // The positive button confirms the dialog the tap raised, so the request is actually
            // sent to the port that does not answer.
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> screen.getString(R.string.alert_download_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("api.base", base);
        }
        // Every didDownload check in this file passes 1 as the second argument alongside the item
        // id.
        assertFalse(BookManager.getInstance().didDownload("1004", 1));
    }

    @Test
    public void aPricedPdfNotBoughtIsRefusedAndNothingIsKept() {
        // A one-element array lets the anonymous listener set a flag that the waitFor lambda can
        // read.
        boolean[] failed = new boolean[1];
        // asked for directly, past the pay gate: the server refuses with an HTTP error
        BookManager.getInstance().download("1009", 1, "", null, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(Object o) {
                failed[0] = true;
            }
        });
        waitFor(() -> failed[0]);
        assertFalse(BookManager.getInstance().didDownload("1009", 1));
    }

    @Test
    public void freeItemDownloadsOpensInTheReaderAndStaysInTheDownloadedFolder() throws Exception {
        CategoryDetailActivity screen = detail("1002");
        // Reads the download count from the description before downloading. If it reads 12 here, a
        // freshly opened detail must read 13 afterwards.
        long downloads = downloads(screen);
        assertEquals(screen.getString(R.string.text_download), text(screen.getWindow().getDecorView(), R.id.btn_xiazai));
        screen.findViewById(R.id.btn_xiazai).performClick();
        // not on Wi-Fi with "download only on Wi-Fi" on: asked first
        assertEquals(screen.getString(R.string.dialog_3g_downliad_message), shadowOf(latestDialog()).getMessage().toString());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] reader = new Intent[1];
        waitFor(() -> (reader[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(CategoryXiazaiActivity.class.getName(), reader[0].getComponent().getClassName());
        // The reader gets the key "10001_1002" rather than the bare item id. BookManager.getPath
        // resolves the saved file from that key, and every later open expects the same key.
        assertEquals("10001_1002", reader[0].getStringExtra("id"));
        assertEquals(screen.getString(R.string.text_open_pdf), text(screen.getWindow().getDecorView(), R.id.btn_xiazai));
        // ISO-8859-1 maps each byte to one character, so startsWith("%PDF") checks the file's raw
        // header exactly.
        assertTrue(new String(Files.readAllBytes(new File(BookManager.getInstance().getPath("10001_1002")).toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(downloads + 1, downloads(detail("1002")));
        assertReaderOpens(reader[0]);
        screen.findViewById(R.id.btn_xiazai).performClick(); // downloaded: opens straight away
        assertEquals("10001_1002", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));

        // offline, the bookshelf's downloaded folder lists it and opens it again
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The folder id "-3" with the title 已下载 opens the bookshelf's downloaded folder, which
        // must list exactly the one item saved above.
        ControllerManager.getInstance().startBookFileActivity("-3", "已下载", from);
        BookFileActivity folder = Robolectric.buildActivity(BookFileActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView files = listIn(folder);
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("货币政策传导机制研究", text(row(files, 0), R.id.title));
        // The row's content area is tapped before its tool_pdf control, and the PDF intent is
        // checked only after both taps.
        row(files, 0).findViewById(R.id.layout_content).performClick();
        row(files, 0).findViewById(R.id.tool_pdf).performClick();
        Intent again = shadowOf(folder).getNextStartedActivity();
        assertEquals("10001_1002", again.getStringExtra("id"));
        assertReaderOpens(again);
    }

    @Test
    public void pricedItemNotBoughtShowsThePayDialogAndDownloadsNothing() throws Exception {
        CategoryDetailActivity screen = detail("1007");
        for (int item : new int[]{0, 1, 4}) { // Alipay, WeChat Pay, PayPal: none of them reports a payment
            screen.findViewById(R.id.btn_xiazai).performClick();
            waitForDialog(screen.getString(R.string.dialog_pay_title));
            // The pay dialog always offers five choices. The loop picks 0, 1 and 4, and later item
            // 3 pays from the balance.
            assertEquals(5, latestDialog().getListView().getCount());
            shadowOf(latestDialog().getListView()).performItemClick(item);
            // Resetting after each choice makes waitForDialog in the next pass wait for a newly
            // shown pay dialog instead of matching the old one.
            ShadowAlertDialog.reset();
            settle();
        }
        // Of the three choices only item 4 starts an activity, so the next recorded intent is
        // PayPal's PaymentActivity.
        Intent paypal = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.paypal.android.sdk.payments.PaymentActivity", paypal.getComponent().getClassName());
        // PayPal's screen answers with a confirmation, but the server has no record of a payment
        Intent data = new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation",
                new PaymentConfirmation(new JSONObject("{\"response\":{\"id\":\"PAY-1\",\"state\":\"approved\"}}")));
        // Hands the confirmation back to the detail screen as that activity's result. No reader
        // may start afterwards and nothing may be saved.
        shadowOf(screen).receiveResult(paypal, Activity.RESULT_OK, data);
        settle();

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(BookManager.getInstance().didDownload("1007", 1));
        assertEquals(screen.getString(R.string.text_download), text(screen.getWindow().getDecorView(), R.id.btn_xiazai));

        // recharged in My account and paid from the recharge-card balance, it downloads
        AppTestSupport.recharge("CARD0005", "555555", 20);
        screen.findViewById(R.id.btn_xiazai).performClick();
        waitForDialog(screen.getString(R.string.dialog_pay_title));
        // Item 3 pays from the balance. Three confirmations then follow in this order: buy, first
        // download and mobile data. Each is accepted with its positive button.
        shadowOf(latestDialog().getListView()).performItemClick(3);
        for (int dialog : new int[]{R.string.dialog_buy_title, R.string.dialog_category_detail_first_download_title, R.string.dialog_3g_downliad_title}) {
            waitForDialog(screen.getString(dialog));
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> BookManager.getInstance().didDownload("1007", 1));

        // bought before, its file gone (CheckIsPay true; Wi-Fi-only now off): downloads with no dialog
        BookManager.getInstance().deleteBook("1007", 1);
        CategoryDetailActivity bought = detail("1007");
        // Cleared before the tap, so the title check after the download concerns only dialogs this
        // tap raised.
        ShadowAlertDialog.reset();
        bought.findViewById(R.id.btn_xiazai).performClick();
        waitFor(() -> BookManager.getInstance().didDownload("1007", 1));
        assertNotEquals(bought.getString(R.string.dialog_pay_title), String.valueOf(shadowOf(latestDialog()).getTitle()));
    }

    /** Robolectric has no PDF engine: what can be seen is the reader open on the item's downloaded file, the server's PDF. */
    private static void assertReaderOpens(Intent intent) throws Exception {
        assertEquals(CategoryXiazaiActivity.class.getName(), intent.getComponent().getClassName());
        CategoryXiazaiActivity reader = Robolectric.buildActivity(CategoryXiazaiActivity.class, intent).setup().get();
        assertFalse(reader.isFinishing());
        // The file is resolved from the same id extra the reader received, so the check covers
        // exactly the file the reader was given.
        File file = new File(BookManager.getInstance().getPath(intent.getStringExtra("id")));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    private static void waitForDialog(String title) {
        // Waits until a dialog is showing and its title equals the one asked for. String.valueOf
        // turns a missing title into the text "null" instead of failing.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && title.equals(String.valueOf(shadowOf(latestDialog()).getTitle())));
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static long downloads(Activity detail) {
        // Builds the pattern from the localized label followed by a full-width colon and digits.
        // For a description holding "<label>：12" it returns 12. The assertion fails when the count
        // is absent.
        Matcher m = Pattern.compile(detail.getString(R.string.text_xiazaicisu) + "：(\\d+)").matcher(text(detail.getWindow().getDecorView(), R.id.desc));
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    /** Lets requests and the payment stand-ins' threads finish. */
    private static void settle() throws InterruptedException {
        // Twenty-five rounds of idling the main looper, then sleeping 20 ms, give background
        // threads about half a second to post their callbacks and have them run.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
