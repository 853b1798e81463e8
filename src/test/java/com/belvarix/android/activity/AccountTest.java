/*
 * Drives account flows end to end through real activities against the shared ApiServer. It covers
 * login gating of tabs, login refusal messages, phone registration, QR login, balances, password
 * change and account deletion, settings, and push routing. Server replies arrive asynchronously,
 * so assertions that follow a click usually go through waitFor. The helpers build and fill the
 * login screen, reach the EditText inside GB_TitleEidtRowView rows, click user-list rows by title,
 * and use reflection to fire the QR scanner's callback without a camera.
 */
package com.belvarix.android.activity;

import com.belvarix.android.AppTestSupport;
import static com.belvarix.android.AppTestSupport.login;
import static com.belvarix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvarix.android.MainActivity;
import com.belvarix.android.R;
import com.belvarix.android.listener.CallbackListener;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;
import com.belvarix.android.service.MyReceiver;
import com.belvarix.android.widget.QrCode;
import com.dalvinor.android.utils.GB_HttpUtils;
import com.dalvinor.android.widgets.GB_TitleEidtRowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Obtained from ApiServer.shared() rather than built per test. Tests read verification codes
     * and QR states back through server.account.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.shared();
        AppTestSupport.resetApp();
    }

    @Test
    public void loginUnlocksTabsAndBranchAccountHidesThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While logged out, tapping the book tab launches LoginActivity instead of switching tabs.
        // The captured intent is reused below to build both login screens.
        main.findViewById(R.id.tabbar_book).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity activity = fillLogin(intent, "reader01", "reader123", true);
        activity.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously, and the screen finishes itself on success.
        waitFor(() -> activity.isFinishing());
        main.findViewById(R.id.tabbar_book).performClick();
        // A null intent means no second login screen was launched, so the tab now opens directly.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabbar_favorite).getVisibility());

        // Used here to drop the reader session before trying the branch account.
        UserManager.getInstance().login(null);
        LoginActivity branch = fillLogin(intent, "library01", "library123", true);
        ((RadioButton) ((ViewGroup) branch.findViewById(R.id.radio_plat)).getChildAt(1)).performClick();
        branch.findViewById(R.id.btn_login).performClick();
        waitFor(() -> UserManager.getInstance().isBranch());
        // The MainActivity that was already running reacts to the branch login by hiding the book
        // tab, without being rebuilt.
        assertEquals(View.GONE, main.findViewById(R.id.tabbar_book).getVisibility());
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // A branch account's user list holds a single row.
        assertEquals(1, ((ListView) user.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        // The agreement is left unchecked, so the refusal happens before any request and its toast
        // can be asserted at once.
        LoginActivity activity = fillLogin(new Intent(), "reader01", "wrong", false);
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(str(R.string.alert_agreement_not_checked), ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.checkbox_privacy_agreement)).setChecked(true);
        activity.findViewById(R.id.btn_login).performClick();
        // With the agreement ticked, the wrong password reaches the server, so the toast must be
        // awaited.
        waitFor(() -> str(R.string.alert_password_error).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.edit_username)).setText("nobody");
        activity.findViewById(R.id.btn_login).performClick();
        // An unknown username yields a different message from a wrong password, and neither
        // attempt logs in.
        waitFor(() -> str(R.string.alert_acoount_not_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void registerByPhoneLogsIn() {
        LoginActivity login = fillLogin(new Intent(), "", "", false);
        login.findViewById(R.id.btn_reg).performClick();
        // Registration goes login, then RegMobile, then RegCode; each screen is built from the
        // intent the previous one started.
        RegMobileActivity mobile = Robolectric.buildActivity(RegMobileActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((CheckBox) mobile.findViewById(R.id.checkbox_privacy_agreement)).setChecked(true);
        edit(mobile, R.id.edit_mobile).setText("13900000009");
        mobile.findViewById(R.id.btn_next).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line can still
        // consume it.
        waitFor(() -> shadowOf(mobile).peekNextStartedActivity() != null);
        RegCodeActivity code = Robolectric.buildActivity(RegCodeActivity.class, shadowOf(mobile).getNextStartedActivity()).setup().get();
        edit(code, R.id.edit_username).setText("ab");
        // The verification code is read back from the server's record for that number instead of
        // arriving by SMS.
        edit(code, R.id.edit_code).setText(server.account.lastCode("13900000009"));
        edit(code, R.id.edit_password).setText("secret1");
        edit(code, R.id.edit_re_password).setText("secret1");
        // The two-letter username is refused locally, so the toast is already present and nobody
        // is logged in.
        code.findViewById(R.id.btn_code).performClick();
        assertEquals(str(R.string.alert_username_error), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
        edit(code, R.id.edit_username).setText("newreader");
        code.findViewById(R.id.btn_code).performClick();
        waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals("newreader", UserManager.getInstance().getUserName());
        // A successful registration closes both the code screen and the login screen that began
        // the flow.
        assertTrue(code.isFinishing() && login.isFinishing());
    }

    @Test
    public void registerTabAlreadyShownKeepsTheTypedText() {
        // One EditText serves both modes. Tapping the tab already selected must not clear it, and
        // switching tabs restores each mode's own text, as the phone number coming back after the
        // email tab shows.
        RegMobileActivity mobile = Robolectric.buildActivity(RegMobileActivity.class).setup().get();
        EditText field = edit(mobile, R.id.edit_mobile);
        field.setText("13900000009");
        mobile.findViewById(R.id.phone_reg).performClick();
        assertEquals("13900000009", field.getText().toString());
        mobile.findViewById(R.id.email_reg).performClick();
        field.setText("reader@example.com");
        mobile.findViewById(R.id.email_reg).performClick();
        assertEquals("reader@example.com", field.getText().toString());
        mobile.findViewById(R.id.phone_reg).performClick();
        assertEquals("13900000009", field.getText().toString());
    }

    @Test
    public void testDeviceGetsTheTestAccountButNoPasswordFromTheApp() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        // The MAC address is put on the Wi-Fi connection info before setup, so LoginActivity can
        // read it while it is created.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("0a:00:00:00:00:01");
        // This must come before controller.setup(), because setup runs onCreate, where the prefill
        // is expected to happen.
        shadowOf((WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        LoginActivity activity = controller.setup().get();
        assertEquals("tester", ((EditText) activity.findViewById(R.id.edit_username)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_pwd)).getText().toString());
    }

    @Test
    public void qrLoginConfirmAuthorizesAndCancelScansAgain() throws Exception {
        login("reader01", "reader123");
        LoginQRCodeActivity activity = Robolectric.buildActivity(LoginQRCodeActivity.class).setup().get();
        // Each scan uses a fresh code issued by the server. Cancelling marks that code cancelled
        // and returns the screen to the camera preview.
        String first = server.account.newQrCode();
        scan(activity, first);
        activity.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> activity.findViewById(R.id.preview_layout).getVisibility() == View.VISIBLE);
        assertEquals("cancelled", server.account.qrState(first));
        String second = server.account.newQrCode();
        scan(activity, second);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("authorized", server.account.qrState(second));
        // Confirming authorises the second code and binds it to the user logged in on the device.
        assertEquals("reader01", server.account.qrUser(second));
    }

    @Test
    public void myAccountShowsBalance() {
        login("reader01", "reader123");
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // the seed holds no money: both balances read 0.00 once the server has answered
        waitFor(() -> "0.00".equals(((TextView) list.getChildAt(0).findViewById(R.id.tongyong)).getText().toString()));
        // The first balance was already awaited, so the second can be read directly.
        assertEquals("0.00", ((TextView) list.getChildAt(0).findViewById(R.id.chongzhika)).getText().toString());
    }

    @Test
    public void changedPasswordLogsInAndDeletionLogsOut() {
        // "&" and "#" in a password reach the server whole
        login("reader01", "reader123");
        // The new password contains "&" and "#", so the change only succeeds if these characters
        // are sent intact.
        UserEditPasswordActivity edit = Robolectric.buildActivity(UserEditPasswordActivity.class).setup().get();
        edit(edit, R.id.password).setText("reader123");
        edit(edit, R.id.newpassword).setText("read&er#456");
        edit(edit, R.id.repassword).setText("read&er#456");
        edit.findViewById(R.id.btn_done).performClick();
        waitFor(() -> edit.isFinishing());
        // Logging out and back in with the new password proves the server stored the change.
        UserManager.getInstance().login(null);
        login("reader01", "read&er#456");

        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        clickRow(user, str(R.string.title_user_deletion));
        // The deletion dialog asks for the password. Its EditText is the first child of the
        // dialog's custom view.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("read&er#456");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !UserManager.getInstance().isLogin());
        // Afterwards, a direct login with the same credentials returns the server's
        // account-does-not-exist text, which shows the account was removed on the server and not
        // just logged out locally.
        assertTrue(GB_HttpUtils.get(UrlManager.getInstance().login("reader01", "read&er#456", "interface")).getResultStr().contains("此账号不存在"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void settingsSwitchLanguageSaveWifiAndLogOut() {
        login("reader01", "reader123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals("首页", ((TextView) main.findViewById(R.id.tabbar_news)).getText().toString());
        setting.findViewById(R.id.language_en).performClick();
        // Switching the language relabels the MainActivity that already exists, not only the
        // settings screen.
        assertEquals("Home", ((TextView) main.findViewById(R.id.tabbar_news)).getText().toString());
        assertEquals("Settings", ((TextView) setting.findViewById(R.id.nav_title)).getText().toString());

        ((CheckBox) setting.findViewById(R.id.wifi)).performClick();
        // One tap turns the Wi-Fi setting off, so it starts out on.
        assertFalse(UserManager.getInstance().getWifi());
        UserSettingActivity again = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // A freshly built settings screen reads the saved value back.
        assertFalse(((CheckBox) again.findViewById(R.id.wifi)).isChecked());

        again.findViewById(R.id.btn_logout).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        main.findViewById(R.id.tabbar_book).performClick();
        // After logout, the book tab asks for login again.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushOpensNewsDetailOrOneWebPage() {
        // Type 2 opens a news detail with values as its id; type 3 opens values as a web page URL.
        push("{\"types\":2,\"values\":\"4001\"}");
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("4001", news.getStringExtra("id"));
        push("{\"types\":3,\"values\":\"" + server.baseUrl() + "yhxy.html\"}");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Each push starts exactly one activity, and nothing extra is left queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Calls the receiver directly rather than broadcasting. Activities it starts through the
     * application context land on the application's shadow, which the test reads.
     */
    private void push(String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @SuppressWarnings("unchecked")
    private static void scan(LoginQRCodeActivity activity, String code) throws Exception {
        QrCode qrCode = (QrCode) field(activity, "qrCode");
        ((CallbackListener<String>) field(qrCode, "callback")).onSuccess(code);
        waitFor(() -> activity.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * getDeclaredField only searches the object's own runtime class, so a field inherited from a
     * superclass would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static LoginActivity fillLogin(Intent intent, String user, String password, boolean agree) {
        // setup() creates, starts and resumes the activity, so the fields are filled on a live
        // screen, and any prefill done at creation is overwritten.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_username)).setText(user);
        ((EditText) activity.findViewById(R.id.edit_pwd)).setText(password);
        ((CheckBox) activity.findViewById(R.id.checkbox_privacy_agreement)).setChecked(agree);
        return activity;
    }

    private static EditText edit(Activity activity, int id) {
        // These ids point to GB_TitleEidtRowView rows; getEdit returns the EditText inside the
        // row.
        return ((GB_TitleEidtRowView) activity.findViewById(id)).getEdit();
    }

    private static void clickRow(UserActivity activity, String title) {
        ListView list = activity.findViewById(R.id.list_view);
        // Starts at 1, skipping position 0. Each row is built fresh through getView with no
        // recycled view, so it need not be on screen, and an AssertionError is thrown when no
        // title matches.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.title);
            if (text != null && title.equals(text.getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String str(int id) {
        // Resolved through the application's current configuration, so it matches the language the
        // app shows.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
