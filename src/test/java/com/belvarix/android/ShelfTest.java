package com.belvarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.android.activity.BookFileActivity;
import com.belvarix.android.activity.FavoriteActivity;
import com.belvarix.android.activity.FolderActivity;
import com.belvarix.android.activity.UserActivity;
import com.belvarix.android.fragment.BaseFragment;
import com.belvarix.android.manager.FragmentManager;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.option.MainFragmentType;
import com.dalvinor.android.utils.GB_HttpUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;


/** Bookshelf and favourites, started from the Book and Favorite tabs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        AppTestSupport.login("reader01", "reader123");
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private View tab(MainFragmentType type, int tabId) {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        BaseFragment page = FragmentManager.getInstance().getFragmentByType(type);
        AppTestSupport.waitFor(() -> page.getView() != null);
        ListView list = page.getView().findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return page.getView();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ListView list(Object screen) {
        return screen instanceof Activity ? ((Activity) screen).findViewById(R.id.list_view) : ((View) screen).findViewById(R.id.list_view);
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** The row view of the list as the ListView shows it. */
    private static View row(ListView list, String title) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            TextView text = v.findViewById(R.id.title);
            if (text != null && title.equals(text.getText().toString())) return v;
        }
        throw new AssertionError("no row " + title + " in " + titles(list));
    }

    /** Types into the latest dialog's text field (when it has one) and presses OK; the next toast is the answer's. */
    private static void answer(String text) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (text != null) {
            EditText edit = (EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
            edit.setText(text);
        }
        ShadowToast.reset();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String editText() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).getText().toString();
    }

    private static void waitToast(String text) {
        AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Pulls the list down past the header and lets go, as a finger does; returns the header. */
    private static View pull(View screen) {
        ViewGroup layout = screen.findViewById(R.id.refresh_layout);
        AppTestSupport.pull(layout, 400);
        return layout.getChildAt(0);
    }

    /** The pull-refresh header is on screen (a refresh is running). */
    private static boolean refreshing(View header) {
        return ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin >= 0;
    }

    /** Hands the result the picker set to the screen that started it. */
    private static void returnResult(Activity to, Intent request, Activity from) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    // ---- bookshelf -------------------------------------------------------------------------------

    @Test
    public void bookTabListsShelfFolders() {
        View page = tab(MainFragmentType.MAINFRAGMENT_TYPE_BOOK, R.id.tabbar_book);
        assertEquals(List.of(str(R.string.text_quanbu), str(R.string.text_jinyigeyue), str(R.string.text_yixiazai), "财政研究", "待读"),
                titles(list(page)));
    }

    @Test
    public void bookTabCreatesRenamesAndDeletesFolders() {
        View page = tab(MainFragmentType.MAINFRAGMENT_TYPE_BOOK, R.id.tabbar_book);
        ListView list = list(page);
        page.findViewById(R.id.btn_left_layout).performClick();
        answer("");
        waitToast("文件夹名称不能为空");
        page.findViewById(R.id.btn_left_layout).performClick();
        answer("新建夹");
        waitToast(str(R.string.alert_add_success));
        assertEquals("新建夹", titles(list).get(5));

        page.findViewById(R.id.btn_right_layout).performClick();
        row(list, "新建夹").performClick();
        page.findViewById(R.id.tool_rename).performClick();
        assertEquals("新建夹", editText());
        answer("改名夹");
        waitToast(str(R.string.alert_rename_success));
        assertEquals("改名夹", titles(list).get(5));

        page.findViewById(R.id.btn_right_layout).performClick();
        row(list, "改名夹").performClick();
        row(list, "待读").performClick();
        assertFalse(page.findViewById(R.id.tool_rename).isEnabled());
        page.findViewById(R.id.tool_delete).performClick();
        answer(null);
        waitToast(str(R.string.alert_delete_success));
        assertEquals(List.of(str(R.string.text_quanbu), str(R.string.text_jinyigeyue), str(R.string.text_yixiazai), "财政研究"), titles(list));
        assertEquals(View.GONE, page.findViewById(R.id.layout_tool).getVisibility());
    }

    /** Taps a row of the tab's list and opens the screen it starts, once its list has loaded. */
    private <T extends Activity> T openRow(View page, String name, Class<T> cls) {
        row(list(page), name).performClick();
        T screen = open(cls, shadowOf(main).getNextStartedActivity());
        AppTestSupport.waitFor(() -> list(screen).getAdapter().getCount() > 0);
        return screen;
    }

    /**
     * The test's own purchases (the seed's shelf has no files): recharged in My account, 1003 and
     * 2002 paid from the recharge-card balance with the app's pay request, 1003 moved into 财政研究.
     */
    private static void buyShelfFiles() {
        AppTestSupport.recharge("CARD0006", "666666", 30);
        UrlManager urls = UrlManager.getInstance();
        for (String url : new String[]{urls.categoryYueEPay("1003", "VIRTUAL", "literature"), urls.categoryYueEPay("2002", "VIRTUAL", "manuscript"),
                urls.bookMoveFile("101", "1003", "literature")}) {
            assertTrue(urls.isSuccess(GB_HttpUtils.get(url).getResultStr()));
        }
    }

    private BookFileActivity openShelfFolder(String name) {
        return openRow(tab(MainFragmentType.MAINFRAGMENT_TYPE_BOOK, R.id.tabbar_book), name, BookFileActivity.class);
    }

    @Test
    public void openingAFolderShowsItsFiles() {
        buyShelfFiles();
        BookFileActivity files = openShelfFolder("财政研究");
        assertEquals(List.of("财政赤字与公共债务可持续性"), titles(list(files)));
        assertEquals("财政研究", ((TextView) files.findViewById(R.id.nav_title)).getText().toString());
    }

    @Test
    public void movingAFileTakesItOutOfTheFolder() {
        buyShelfFiles();
        BookFileActivity files = openShelfFolder("财政研究");
        View r = row(list(files), "财政赤字与公共债务可持续性");
        r.findViewById(R.id.layout_content).performClick();
        r.findViewById(R.id.tool_move).performClick();
        AppTestSupport.waitFor(() -> shadowOf(files).peekNextStartedActivity() != null);
        Intent rootIntent = shadowOf(files).getNextStartedActivity();
        FolderActivity root = open(FolderActivity.class, rootIntent);
        // the current folder and the fixed ones with negative IDs are not offered
        assertEquals(List.of(str(R.string.text_quanbu), "待读"), titles(list(root)));
        assertEquals(0.5f, root.findViewById(R.id.done).getAlpha(), 0f);

        // a folder made from the picker is offered at once
        root.findViewById(R.id.create).performClick();
        answer("新夹");
        waitToast(str(R.string.alert_add_success));
        assertEquals(List.of(str(R.string.text_quanbu), "待读", "新夹"), titles(list(root)));

        row(list(root), "新夹").performClick();
        Intent childIntent = shadowOf(root).getNextStartedActivity();
        FolderActivity child = open(FolderActivity.class, childIntent);
        child.findViewById(R.id.done).performClick();
        assertTrue(child.isFinishing());
        returnResult(root, childIntent, child);
        assertTrue(root.isFinishing());
        returnResult(files, rootIntent, root);
        waitToast(str(R.string.alert_move_success));
        assertEquals(0, list(files).getAdapter().getCount());

        BookFileActivity moved = openShelfFolder("新夹");
        assertEquals(List.of("财政赤字与公共债务可持续性"), titles(list(moved)));
    }

    @Test
    public void deletingAFileTakesItOffTheShelf() {
        buyShelfFiles();
        BookFileActivity files = openShelfFolder(str(R.string.text_quanbu));
        assertEquals(2, list(files).getAdapter().getCount());
        View r = row(list(files), "跨境电商发展调研");
        r.findViewById(R.id.layout_content).performClick();
        r.findViewById(R.id.tool_delete).performClick();
        answer(null);
        waitToast(str(R.string.alert_delete_success));
        assertEquals(List.of("财政赤字与公共债务可持续性"), titles(list(files)));
    }

    @Test
    public void pullToRefreshEndsOfflineAndWhenTheServerIsDown() {
        View page = tab(MainFragmentType.MAINFRAGMENT_TYPE_BOOK, R.id.tabbar_book);
        AppTestSupport.online(false);
        View header = pull(page);
        AppTestSupport.waitFor(() -> !refreshing(header));
        AppTestSupport.online(true);
        // the server can't be reached (the next test's reset starts a new one)
        ApiServer.shared().stop();
        pull(page);
        assertTrue(refreshing(header));
        AppTestSupport.waitFor(() -> !refreshing(header));
    }

    @Test
    public void failedDeletesCloseTheirProgress() {
        buyShelfFiles();
        BookFileActivity files = openShelfFolder("财政研究");
        View page = favoriteTab();
        View r = row(list(files), "财政赤字与公共债务可持续性");
        r.findViewById(R.id.layout_content).performClick();
        r.findViewById(R.id.tool_delete).performClick();
        AppTestSupport.online(false); // the delete requests fail
        answer(null);
        AppTestSupport.waitFor(() -> !GB_ProgressUtils.getIntance().isShowing());
        assertEquals(1, list(files).getAdapter().getCount());

        page.findViewById(R.id.btn_right_layout).performClick();
        row(list(page), "科技前沿").performClick();
        page.findViewById(R.id.tool_delete).performClick();
        answer(null);
        AppTestSupport.waitFor(() -> !GB_ProgressUtils.getIntance().isShowing());
        assertEquals(List.of(str(R.string.text_quanbu), "宏观研究", "科技前沿"), titles(list(page)));
    }

    // ---- favourites ------------------------------------------------------------------------------

    private View favoriteTab() {
        return tab(MainFragmentType.MAINFRAGMENT_TYPE_FAVORITE, R.id.tabbar_favorite);
    }

    @Test
    public void favoriteTabListsFolders() {
        assertEquals(List.of(str(R.string.text_quanbu), "宏观研究", "科技前沿"), titles(list(favoriteTab())));
    }

    /** Edit mode on a favourites screen (tab page or activity): selects the row, deletes it and waits for the server's yes. */
    private static void deleteInEditMode(Object screen, String title) {
        View view = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        view.findViewById(R.id.btn_right_layout).performClick();
        row(list(screen), title).performClick();
        view.findViewById(R.id.tool_delete).performClick();
        answer(null);
        waitToast(str(R.string.alert_delete_success));
    }

    private FavoriteActivity openFavoriteFolder(String name) {
        return openRow(favoriteTab(), name, FavoriteActivity.class);
    }

    @Test
    public void openingAFavoriteFolderShowsSubFoldersThenItems() {
        FavoriteActivity folder = openFavoriteFolder("宏观研究");
        assertEquals(List.of("货币金融", "2024年宏观经济形势分析"), titles(list(folder)));
        assertEquals("宏观研究", ((TextView) folder.findViewById(R.id.nav_title)).getText().toString());
    }

    @Test
    public void favoriteTabCreatesRenamesAndDeletesFolders() {
        View page = favoriteTab();
        ListView list = list(page);
        page.findViewById(R.id.btn_left_layout).performClick();
        answer("新收藏夹");
        waitToast(str(R.string.alert_add_success));
        assertEquals("新收藏夹", titles(list).get(3));

        page.findViewById(R.id.btn_right_layout).performClick();
        row(list, "新收藏夹").performClick();
        page.findViewById(R.id.tool_rename).performClick();
        answer("改名收藏夹");
        waitToast(str(R.string.alert_rename_success));
        assertEquals(List.of(str(R.string.text_quanbu), "宏观研究", "科技前沿", "改名收藏夹"), titles(list));

        deleteInEditMode(page, "改名收藏夹");
        assertEquals(List.of(str(R.string.text_quanbu), "宏观研究", "科技前沿"), titles(list));
    }

    @Test
    public void deletingASubFolderKeepsTheItemsBesideIt() {
        FavoriteActivity folder = openFavoriteFolder("宏观研究");
        deleteInEditMode(folder, "货币金融");
        assertEquals(List.of("2024年宏观经济形势分析"), titles(list(folder)));
    }

    @Test
    public void movingFavoritesIntoAFolderMadeFromThePicker() {
        FavoriteActivity folder = openFavoriteFolder("宏观研究");
        folder.findViewById(R.id.btn_right_layout).performClick();
        row(list(folder), "货币金融").performClick();
        assertFalse(folder.findViewById(R.id.tool_move).isEnabled());
        row(list(folder), "货币金融").performClick();
        row(list(folder), "2024年宏观经济形势分析").performClick();
        assertTrue(folder.findViewById(R.id.tool_move).isEnabled());
        folder.findViewById(R.id.tool_move).performClick();
        AppTestSupport.waitFor(() -> shadowOf(folder).peekNextStartedActivity() != null);
        Intent rootIntent = shadowOf(folder).getNextStartedActivity();
        FolderActivity root = open(FolderActivity.class, rootIntent);
        assertEquals(List.of(str(R.string.text_quanbu), "宏观研究", "科技前沿"), titles(list(root)));
        assertEquals(0.5f, root.findViewById(R.id.done).getAlpha(), 0f);

        // folders made from the picker, at the top and inside the open folder 宏观研究, show there and in the tree the root keeps
        root.findViewById(R.id.create).performClick();
        answer("新收藏夹");
        waitToast(str(R.string.alert_add_success));
        assertEquals(List.of(str(R.string.text_quanbu), "宏观研究", "科技前沿", "新收藏夹"), titles(list(root)));
        row(list(root), "宏观研究").performClick();
        Intent childIntent = shadowOf(root).getNextStartedActivity();
        FolderActivity child = open(FolderActivity.class, childIntent);
        child.findViewById(R.id.create).performClick();
        answer("子收藏夹");
        waitToast(str(R.string.alert_add_success));
        assertEquals(List.of("货币金融", "子收藏夹"), titles(list(child)));
        row(list(root), "宏观研究").performClick();
        FolderActivity again = open(FolderActivity.class, shadowOf(root).getNextStartedActivity());
        assertEquals(List.of("货币金融", "子收藏夹"), titles(list(again)));
        again.findViewById(R.id.btn_right_layout).performClick();

        row(list(child), "子收藏夹").performClick();
        Intent targetIntent = shadowOf(child).getNextStartedActivity();
        FolderActivity target = open(FolderActivity.class, targetIntent);
        target.findViewById(R.id.done).performClick();
        returnResult(child, targetIntent, target);
        returnResult(root, childIntent, child);
        returnResult(folder, rootIntent, root);
        waitToast(str(R.string.alert_move_success));
        // the moved item leaves the open folder, and the folder made there stays
        assertEquals(List.of("货币金融", "子收藏夹"), titles(list(folder)));
    }

    @Test
    public void selectionStaysOnItsItemWhenTheMovePickerMakesAFolder() {
        FavoriteActivity folder = openFavoriteFolder("宏观研究");
        folder.findViewById(R.id.btn_right_layout).performClick();
        row(list(folder), "2024年宏观经济形势分析").performClick();
        folder.findViewById(R.id.tool_move).performClick();
        AppTestSupport.waitFor(() -> shadowOf(folder).peekNextStartedActivity() != null);
        FolderActivity root = open(FolderActivity.class, shadowOf(folder).getNextStartedActivity());
        row(list(root), "宏观研究").performClick();
        FolderActivity child = open(FolderActivity.class, shadowOf(root).getNextStartedActivity());
        child.findViewById(R.id.create).performClick();
        answer("子收藏夹");
        waitToast(str(R.string.alert_add_success));
        // back out of the picker without a destination, then delete the selection
        folder.findViewById(R.id.tool_delete).performClick();
        answer(null);
        waitToast(str(R.string.alert_delete_success));
        assertEquals(List.of("货币金融", "子收藏夹"), titles(list(folder)));
    }

    @Test
    public void theAllFolderOpensAfterDeletesAndItsDeletesKeepTheTabFolders() {
        View page = favoriteTab();
        deleteInEditMode(page, "科技前沿");
        FavoriteActivity all = openRow(page, str(R.string.text_quanbu), FavoriteActivity.class);
        assertEquals(List.of("2024年宏观经济形势分析", "货币政策传导机制研究", "大模型技术应用前景"), titles(list(all)));

        deleteInEditMode(all, "大模型技术应用前景");
        assertEquals(List.of(str(R.string.text_quanbu), "宏观研究"), titles(list(page)));
    }

    /** 我的收藏 in My account: the favourites root screen. */
    private FavoriteActivity openMyFavorites() {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        row(list(user), str(R.string.title_user_favorite)).performClick();
        return open(FavoriteActivity.class, shadowOf(user).getNextStartedActivity());
    }

    @Test
    public void myFavoritesOpenedOfflineTakesAFolderMadeLater() {
        AppTestSupport.online(false);
        FavoriteActivity root = openMyFavorites();
        AppTestSupport.online(true);
        root.findViewById(R.id.btn_right_layout).performClick();
        answer("新收藏夹");
        waitToast(str(R.string.alert_add_success));
    }

    /** Opens 宏观研究 from the root screen, once its items have loaded. */
    private FavoriteActivity openMacro(FavoriteActivity root) {
        row(list(root), "宏观研究").performClick();
        FavoriteActivity folder = open(FavoriteActivity.class, shadowOf(root).getNextStartedActivity());
        AppTestSupport.waitFor(() -> list(folder).getAdapter().getCount() > 1);
        return folder;
    }

    @Test
    public void myFavoritesOpensAllAfterAFolderDelete() {
        FavoriteActivity root = openMyFavorites();
        AppTestSupport.waitFor(() -> list(root).getAdapter().getCount() > 0);
        deleteInEditMode(root, "科技前沿");
        row(list(root), str(R.string.text_quanbu)).performClick();
        FavoriteActivity all = open(FavoriteActivity.class, shadowOf(root).getNextStartedActivity());
        AppTestSupport.waitFor(() -> list(all).getAdapter().getCount() > 0);
        assertEquals(List.of("2024年宏观经济形势分析", "货币政策传导机制研究", "大模型技术应用前景"), titles(list(all)));
    }

    @Test
    public void aRenamedSubFolderIsNotDoubledInTheTreesOfOpenScreens() {
        View page = favoriteTab();
        FavoriteActivity root = openMyFavorites();
        AppTestSupport.waitFor(() -> list(root).getAdapter().getCount() > 0);
        FavoriteActivity folder = openMacro(root);
        folder.findViewById(R.id.btn_right_layout).performClick();
        row(list(folder), "货币金融").performClick();
        folder.findViewById(R.id.tool_rename).performClick();
        answer("货币政策");
        waitToast(str(R.string.alert_rename_success));
        folder.finish();
        List<String> expected = List.of("货币政策", "2024年宏观经济形势分析");
        assertEquals(expected, titles(list(openMacro(root))));
        assertEquals(expected, titles(list(openRow(page, "宏观研究", FavoriteActivity.class))));
    }

    @Test
    public void systemFoldersAreNotSelectableInEditMode() {
        View book = tab(MainFragmentType.MAINFRAGMENT_TYPE_BOOK, R.id.tabbar_book);
        book.findViewById(R.id.btn_right_layout).performClick();
        ListView list = list(book);
        for (String fixed : new String[]{str(R.string.text_quanbu), str(R.string.text_jinyigeyue), str(R.string.text_yixiazai)}) {
            assertEquals(View.GONE, row(list, fixed).findViewById(R.id.check).getVisibility());
        }
        assertEquals(View.VISIBLE, row(list, "待读").findViewById(R.id.check).getVisibility());
        row(list, str(R.string.text_quanbu)).performClick();
        assertEquals(View.GONE, book.findViewById(R.id.layout_tool).getVisibility());
        assertEquals(BookFileActivity.class.getName(),
                shadowOf(main)
                        .getNextStartedActivity().getComponent().getClassName());

        View fav = favoriteTab();
        fav.findViewById(R.id.btn_right_layout).performClick();
        assertEquals(View.GONE, row(list(fav), str(R.string.text_quanbu)).findViewById(R.id.check).getVisibility());
        assertEquals(View.VISIBLE, row(list(fav), "宏观研究").findViewById(R.id.check).getVisibility());
    }
}
