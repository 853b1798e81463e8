/*
 * Drives the literature detail screen under Robolectric against the stub API server, tapping real
 * views and checking the intents they start. The package-visible detail(id) helper starts the
 * screen through ControllerManager as the app does, and CategoryDownloadTest reuses it. Each test
 * begins from AppTestSupport.resetApp(), and tearDown signs the user out, so the sign-in made by
 * the favourite test never reaches a later test. The private helpers walk view trees. texts
 * gathers every TextView's text, webkit finds the first WebView, and rootFavourites opens the
 * favourites root folder and joins its row titles.
 */
package com.belvarix.android.activity;

import static com.belvarix.android.AppTestSupport.waitFor;
import static com.belvarix.android.activity.CategoryBrowseTest.listIn;
import static com.belvarix.android.activity.CategoryBrowseTest.row;
import static com.belvarix.android.activity.CategoryBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvarix.android.AppTestSupport;
import com.belvarix.android.R;
import com.belvarix.android.adapter.CategoryDetailToolPagerAdapter;
import com.belvarix.android.entity.FavoriteFolderBean;
import com.belvarix.android.manager.ControllerManager;
import com.belvarix.android.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.ApiServer;

/** The literature detail, reading it online, sharing it and its favourite button. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    @After
    public void tearDown() {
        // Runs after every test and hands null to UserManager.login, so the sign-in made through
        // AppTestSupport.login in the favourite test does not carry over.
        UserManager.getInstance().login(null);
    }

    /** Opens the detail the way the app does and waits until its info page is there. */
    static CategoryDetailActivity detail(String id) {
        // startCategoryDetail needs a source activity, so a bare one is built. Its shadow records
        // the started intent, which then builds the real screen with the same extras the app
        // sends.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ControllerManager.getInstance().startCategoryDetail(from, id);
        CategoryDetailActivity screen = Robolectric.buildActivity(CategoryDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The info page is filled in from the server asynchronously. Callers get the screen only
        // once btn_xiazai can be found, so they can tap it and read its text straight away.
        waitFor(() -> screen.findViewById(R.id.btn_xiazai) != null);
        return screen;
    }

    @Test
    public void detailShowsInfoAndToolPagesAndReadsOnline() {
        CategoryDetailActivity screen = detail("1001");
        assertEquals("2024年宏观经济形势分析", text(screen.getWindow().getDecorView(), R.id.title));
        String desc = text(screen.getWindow().getDecorView(), R.id.desc);
        // Matches pieces of the description, namely the author and two counts of item 1001, rather
        // than its exact wording, since the screen merges several server fields into this one
        // text.
        assertTrue(desc, desc.contains("张明") && desc.contains("23") && desc.contains("12000"));

        ViewPager tools = (ViewPager) screen.findViewById(R.id.scroll);
        // The pager adapter exposes its three tool pages as a list. Index 2 is the page the zuozhe
        // tab selects, as the click and getCurrentItem check below show.
        List<?> pages = ((CategoryDetailToolPagerAdapter) tools.getAdapter()).getmListLayouts();
        assertEquals(3, pages.size());
        screen.findViewById(R.id.zuozhe).performClick();
        assertEquals(2, tools.getCurrentItem());
        assertTrue(texts((View) pages.get(2)).contains("经济研究所研究员"));
        // Goes down two levels into page 1: its first child group, then that group's first
        // TextView, which is the first related item. Tapping it must start another detail with an
        // id other than 1001.
        TextView related = (TextView) ((ViewGroup) ((ViewGroup) pages.get(1)).getChildAt(0)).getChildAt(0);
        related.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!next.getStringExtra("id").equals("1001"));

        // Reading online must pass the same id on. The reader is built from that recorded intent,
        // and the test waits until its WebView has been given data.
        screen.findViewById(R.id.btn_yuedu).performClick();
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals("1001", read.getStringExtra("id"));
        CategoryYueduActivity reader = Robolectric.buildActivity(CategoryYueduActivity.class, read).setup().get();
        // webkit searches the view tree because the view found by R.id.webview may be a container
        // that holds the WebView rather than the WebView itself.
        android.webkit.WebView web = webkit(reader.findViewById(R.id.webview));
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        // Unencoded, the WebView would read the page as a URL, '%' starting an escape.
        assertEquals("base64", shadowOf(web).getLastLoadData().encoding);
        // The loaded data is the page in Base64. Decoding it as UTF-8 lets the Chinese sentence,
        // including the "%" inside it, be matched literally.
        String page = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("当前经济运行总体平稳，内需逐步恢复，前三季度增长4.8%。"));
    }

    @Test
    public void favouriteNeedsLoginThenAddsToTheRootAndRemoves() {
        CategoryDetailActivity screen = detail("1004");
        TextView button = (TextView) screen.findViewById(R.id.btn_shoucang);
        // Signed out, the tap only opens LoginActivity. The favourite state is untouched, so after
        // signing in the button still shows the add text.
        button.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.login("reader01", "reader123");

        String add = screen.getString(R.string.text_favorite_add);
        String cancel = screen.getString(R.string.text_favorite_cancel);
        assertEquals(add, button.getText().toString());
        button.performClick();
        // The toggle goes to the server first, so the test waits for the label to switch to the
        // cancel text before checking the toast and the root folder.
        waitFor(() -> cancel.equals(button.getText().toString()));
        assertEquals(screen.getString(R.string.alert_favorite_add_success), ShadowToast.getTextOfLatestToast());
        String title = text(screen.getWindow().getDecorView(), R.id.title);
        assertTrue(rootFavourites().contains(title));

        // A freshly opened detail for 1004 must already show the cancel text, so the favourite
        // state is read back from the server. The original screen's button is then tapped again to
        // remove it.
        assertEquals(cancel, detail("1004").<TextView>findViewById(R.id.btn_shoucang).getText().toString());
        button.performClick();
        waitFor(() -> add.equals(button.getText().toString()));
        assertTrue(!rootFavourites().contains(title));
    }

    @Test
    public void shareOpensTheShareSheetWithTheLink() {
        CategoryDetailActivity screen = detail("1001");
        screen.findViewById(R.id.btn_right_layout).performClick();
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must carry the title and a share link built from the stub server's base
        // URL with type=3 and the item's id.
        assertTrue(shared, shared.contains("2024年宏观经济形势分析") && shared.contains(ApiServer.shared().baseUrl() + "share?type=3&id=1001"));
    }

    /** The titles the favourites root (全部) lists. */
    private static String rootFavourites() {
        // The root folder is built by hand with ID 0, tree level 0 and the name 全部. This is the
        // folder startFavorite is asked to open.
        FavoriteFolderBean root = new FavoriteFolderBean();
        root.setID(0);
        root.setName("全部");
        root.setTreeLevel(0);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ControllerManager.getInstance().startFavorite(root, from);
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = listIn(favourites);
        // The folder's rows load asynchronously, so titles are read only once the adapter reports
        // at least one row.
        waitFor(() -> list.getAdapter().getCount() > 0);
        StringBuilder titles = new StringBuilder();
        // Titles are joined with newlines, and callers test membership with contains on the whole
        // string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.append(text(row(list, i), R.id.title)).append('\n');
        return titles.toString();
    }

    private static String texts(View v) {
        // Recursion: a TextView yields its text, a ViewGroup yields each child's text followed by
        // a newline, and any other view yields an empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i))).append('\n');
        return out.toString();
    }

    private static android.webkit.WebView webkit(View v) {
        // Depth-first search over the view tree. It returns the first WebView met and null when
        // the subtree holds none.
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webkit(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
