package com.belvarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.belvarix.android.activity.BookInfoActivity;
import com.belvarix.android.activity.CategoryDetailActivity;
import com.belvarix.android.activity.LoginActivity;
import com.belvarix.android.activity.NewsDetailActivity;
import com.belvarix.android.activity.NewsInfoListActivity;
import com.belvarix.android.activity.ReportDetailActivity;
import com.belvarix.android.activity.WebActivity;
import com.belvarix.android.adapter.NewsBannerPagerAdapter;
import com.belvarix.android.dao.PublicDao;
import com.belvarix.android.manager.FragmentManager;
import com.dalvinor.android.helpers.GH_UpdateHelper;
import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ApiServer;

/** Start-up and the main screen: tab gate, back to exit, saved language, update check, banners. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    private MainActivity start() {
        // A new start is a new process: no tab fragment is cached yet.
        FragmentManager.getInstance().getMainFragmentMap().clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void bookAndFavoriteTabsOpenLoginWhenLoggedOut() {
        MainActivity activity = start();
        for (int tab : new int[] {R.id.tabbar_book, R.id.tabbar_favorite}) {
            activity.findViewById(tab).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        int selected = activity.getResources().getColor(R.color.app_main_color);
        assertEquals(selected, ((RadioButton) activity.findViewById(R.id.tabbar_news)).getCurrentTextColor());
        assertTrue(((RadioButton) activity.findViewById(R.id.tabbar_book)).getCurrentTextColor() != selected);
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.text_zaianyicituichu), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedLanguageIsAppliedAtStart() {
        String[][] cases = {{"en", "Home"}, {"zh_TW", "首頁"}, {"fr", "首頁"}};
        for (String[] c : cases) {
            GB_SharedPreferenceUtils.setString("k_local", c[0], RuntimeEnvironment.getApplication());
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals(c[0], c[1], ((RadioButton) start().findViewById(R.id.tabbar_news)).getText().toString());
        }
    }

    @Test
    public void requiredUpdateShowsNonCancelableDialogAndOptionalOneCanBeCancelled() {
        ApiServer.shared().news.setVersion(200, 200);
        start();
        AppTestSupport.waitFor(() -> PublicDao.versionJson != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("发现新版本 2.1.25", shadowOf(dialog).getTitle().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        ApiServer.shared().news.setVersion(100, 120);
        PublicDao.versionJson = null;
        start();
        AppTestSupport.waitFor(() -> PublicDao.versionJson != null);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(optional != dialog && optional.isShowing());
        assertEquals("取消", optional.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void updateNowDownloadsThePackageAndStartsTheInstaller() {
        MainActivity activity = start();
        AppTestSupport.waitFor(() -> PublicDao.versionJson != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        AppTestSupport.waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString(), install[0].getData().getPath().endsWith("/reader-2.1.25.apk"));
        assertTrue(new File(GB_FileUtils.getCompletePath(GB_FileUtils.getDalviNorTempPath(), "reader-2.1.25.apk")).length() > 0);
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgress() {
        MainActivity activity = start();
        AppTestSupport.waitFor(() -> PublicDao.versionJson != null);
        // a required update whose package can't be fetched: nothing listens on port 1
        GH_UpdateHelper.getInstance().checkRequiredUpdate(119, 200, 200, "http://127.0.0.1:1/reader.apk", "发现新版本", "", 10, () -> { }, activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在升级0%", shadowOf(progress).getTitle().toString());
        AppTestSupport.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void eachBannerTypeOpensItsScreen() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> list.getChildCount() > 0 && ((ViewPager) list.getChildAt(0).findViewById(R.id.banner)).getAdapter().getCount() == 6);
        NewsBannerPagerAdapter banners = (NewsBannerPagerAdapter) ((ViewPager) list.getChildAt(0).findViewById(R.id.banner)).getAdapter();
        Class<?>[] screens = {NewsInfoListActivity.class, NewsDetailActivity.class, CategoryDetailActivity.class, BookInfoActivity.class, WebActivity.class, ReportDetailActivity.class};
        String[] links = {"000042", "4001", "1001", "3001", null, "2001"};
        for (int i = 0; i < 6; i++) {
            banners.getmListLayouts().get(i).findViewById(R.id.image).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(links[i], intent.getStringExtra("id"));
        }
    }
}
