/*
 * Opens each list screen reached from the home header and pages it to the end, comparing it with
 * the stub API server. openFromHome taps a cell of a header row (or, for row 0, the title bar's
 * download button) and builds whatever activity the started intent names. pagesThroughToNoMore
 * fetches the first page itself with GB_HttpUtils to learn its size and first title. It then keeps
 * scrolling to the last row and pulling up until a toast appears, which must be alert_next_null
 * with the expected total. tapRow and assertOpens then check that a tapped row starts the right
 * screen with the right id extra.
 */
package com.belvarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.android.AppTestSupport;
import com.belvarix.android.MainActivity;
import com.belvarix.android.R;
import com.belvarix.android.manager.FragmentManager;
import com.belvarix.android.manager.UrlManager;
import com.dalvinor.android.utils.GB_HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.ApiServer;

/**
 * The list screens reached from the home tab: each shows the server's first page, loads further
 * pages on a pull-up until a short page, then says there is no more; a row opens what it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NewsListsTest {

    /**
     * The same UrlManager that builds the screens' request URLs, so the test fetches exactly the
     * pages the screens show.
     */
    private static final UrlManager URLS = UrlManager.getInstance();

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    /** Taps a shortcut of the home header (row id, cell) or, with row 0, the download button. */
    @SuppressWarnings("unchecked")
    private static Activity openFromHome(int row, int cell) throws Exception {
        FragmentManager.getInstance().getMainFragmentMap().clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = main.findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> feed.getChildCount() > 0);
        // Resource ids are never 0, so row 0 selects the title bar's download button. Any other
        // value is a row id inside feed child 0, the header, and cell picks that row's child.
        View button = row == 0 ? main.findViewById(R.id.btn_right_layout_2) : ((ViewGroup) feed.getChildAt(0).findViewById(row)).getChildAt(cell);
        button.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Class.forName on the started component lets one helper build any of the list screens.
        // The unchecked cast to Class<Activity> is what the annotation covers.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Checks the first page against the server, pulls up to the end and returns the list. */
    private static ListView pagesThroughToNoMore(Activity activity, String firstPageUrl, String titleKey, int total) throws Exception {
        JSONArray first = new JSONObject(GB_HttpUtils.get(firstPageUrl).getResultStr()).getJSONArray("rows");
        ListView list = activity.findViewById(R.id.list_view);
        // Waits until the adapter holds exactly the first page's row count and at least one row is
        // laid out, so child 0's title can be read.
        AppTestSupport.waitFor(() -> list.getCount() == first.length() && list.getChildCount() > 0);
        assertEquals(first.getJSONObject(0).getString(titleKey), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        while (true) {
            int before = list.getCount();
            // Clearing toasts before each pull keeps a toast from an earlier round from ending the
            // loop early.
            ShadowToast.reset();
            // Selecting the last row and idling puts the list at its bottom, where a pull of -200
            // on refresh_layout asks for the next page.
            list.setSelection(before - 1);
            shadowOf(Looper.getMainLooper()).idle();
            AppTestSupport.pull(activity.findViewById(R.id.refresh_layout), -200);
            // A round ends when either rows are added or a toast appears. Only the toast leaves
            // the loop, and at that point the count must equal total.
            AppTestSupport.waitFor(() -> list.getCount() > before || ShadowToast.getTextOfLatestToast() != null);
            if (ShadowToast.getTextOfLatestToast() != null) {
                assertEquals(activity.getString(R.string.alert_next_null), ShadowToast.getTextOfLatestToast());
                assertEquals(total, list.getCount());
                // Scrolls back to the top so the laid-out children line up with adapter positions
                // from 0, which tapRow relies on.
                list.setSelection(0);
                shadowOf(Looper.getMainLooper()).idle();
                return list;
            }
        }
    }

    private static Intent tapRow(Activity activity, ListView list, int position) {
        // getChildAt indexes laid-out children, not adapter positions, so position matches a row
        // only while the list sits at its top.
        list.getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, String id, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    @Test
    public void hotFocusAndNewsChannelsListTheirNews() throws Exception {
        Activity hot = openFromHome(R.id.row_2, 0);
        assertEquals("热点聚焦", ((TextView) hot.findViewById(R.id.nav_title)).getText().toString());
        ListView list = pagesThroughToNoMore(hot, URLS.newsList("000141", 1), "Title", 3);
        assertOpens(NewsDetailActivity.class, "4201", tapRow(hot, list, 0));

        Activity news = openFromHome(R.id.row_1, 2);
        list = pagesThroughToNoMore(news, URLS.newsInfoList("000042", 1), "Title", 4);
        assertOpens(NewsDetailActivity.class, "4001", tapRow(news, list, 0));
    }

    @Test
    public void visualisationListShowsItsNews() throws Exception {
        Activity activity = openFromHome(R.id.row_2, 1);
        ListView list = pagesThroughToNoMore(activity, URLS.newsList("000139", 1), "Title", 3);
        assertOpens(NewsDetailActivity.class, "4101", tapRow(activity, list, 0));
    }

    @Test
    public void reportAndManuscriptListsOpenTheirDetails() throws Exception {
        Activity reports = openFromHome(R.id.row_1, 0);
        ListView list = pagesThroughToNoMore(reports, URLS.newsReportList(1), "SearchTitle", 20);
        // The expected id is read from the server's first row, so the check follows whatever the
        // first page holds.
        String id = new JSONObject(GB_HttpUtils.get(URLS.newsReportList(1)).getResultStr()).getJSONArray("rows").getJSONObject(0).getString("ID");
        assertOpens(CategoryDetailActivity.class, id, tapRow(reports, list, 0));

        Activity manuscripts = openFromHome(R.id.row_2, 3);
        list = pagesThroughToNoMore(manuscripts, URLS.manuscript(1), "SearchTitle", 5);
        id = new JSONObject(GB_HttpUtils.get(URLS.manuscript(1)).getResultStr()).getJSONArray("rows").getJSONObject(0).getString("ID");
        assertOpens(ReportDetailActivity.class, id, tapRow(manuscripts, list, 0));
    }

    @Test
    public void subLibrariesOpenTheirCategoryListOrWebPage() throws Exception {
        Activity activity = openFromHome(R.id.row_1, 3);
        ListView list = pagesThroughToNoMore(activity, URLS.newsSublibList(1), "Name", 3);
        Intent intent = tapRow(activity, list, 0);
        // A sublibrary row passes the full literature-list URL for subLibId 501 as its id extra,
        // plus its name as the title. Row 2 instead opens WebActivity with a page URL.
        assertOpens(CategoryListActivity.class, ApiServer.shared().baseUrl() + "api/SubLib/Literature?subLibId=501", intent);
        assertEquals("数字经济专题", intent.getStringExtra("title"));
        intent = tapRow(activity, list, 2);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ApiServer.shared().baseUrl() + "topic.html", intent.getStringExtra("url"));
    }

    @Test
    public void downloadListFromTitleBarShowsCountsAndOpensLiterature() throws Exception {
        Activity activity = openFromHome(0, 0);
        ListView list = pagesThroughToNoMore(activity, URLS.newsDownloadList(1), "SearchTitle", 20);
        JSONObject top = new JSONObject(GB_HttpUtils.get(URLS.newsDownloadList(1)).getResultStr()).getJSONArray("rows").getJSONObject(0);
        // The count label is the literal 下载次数： followed by the first row's DownCount, and a tap
        // opens the detail for its LiteratureId.
        assertEquals("下载次数：" + top.getLong("DownCount"), ((TextView) list.getChildAt(0).findViewById(R.id.count)).getText().toString());
        assertOpens(CategoryDetailActivity.class, top.getString("LiteratureId"), tapRow(activity, list, 0));
    }

    @Test
    public void offlinePullsEndTheirIndicators() {
        // With the network off, each screen is built fresh, and assertPullsEnd checks its pull
        // indicators under the screen's simple name.
        AppTestSupport.online(false);
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, NewsListActivity.class, NewsInfoListActivity.class, NewsKeshihuaListActivity.class,
                NewsReportListActivity.class, NewsSublibListActivity.class, NewsDownloadListActivity.class, NewsDetailActivity.class)) {
            AppTestSupport.assertPullsEnd(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView());
        }
    }
}
