/*
 * Robolectric tests that drive SearchListActivity and check it against what the server itself
 * returns for the same query. Each test first fetches the expected rows straight from
 * UrlManager.searchList through GB_HttpUtils, then types into the screen and waits until the list
 * matches. setUp resets the app and builds a fresh screen with type 0 before every test. The
 * search helper only sets the text and clicks, so every caller has to wait for the answer itself.
 */
package com.belvarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvarix.android.AppTestSupport;
import com.belvarix.android.R;
import com.belvarix.android.entity.UserSearchResultBean;
import com.belvarix.android.manager.UrlManager;
import com.belvarix.android.manager.UserManager;
import com.dalvinor.android.utils.GB_HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/** Search against api/Search/Search: matching rows by type, rows open their screens, blank text sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp")
public class SearchListActivityTest {

    /**
     * Rebuilt in setUp for every test, so no list state carries over between tests.
     */
    private SearchListActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        // As ControllerManager.startSearchList(0, null, ...) puts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("type", 0);
        // setup() runs the activity through create, start and resume, so its views exist before
        // findViewById is called.
        activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list_view);
    }

    /**
     * Types the text and taps the search button without waiting; the list fills later, so callers
     * use AppTestSupport.waitFor.
     */
    private void search(String text) {
        ((EditText) activity.findViewById(R.id.text)).setText(text);
        activity.findViewById(R.id.search).performClick();
    }

    @Test
    public void keywordFindsMatchingItemsOfTheChosenType() {
        // Page 1 of the "all" results for the keyword, fetched before the screen searches and
        // compared with the list position by position.
        List<UserSearchResultBean> all = UrlManager.getInstance().getDataArr(GB_HttpUtils.get(UrlManager.getInstance().searchList(1, "经济", "all")).getResultStr(), UserSearchResultBean.class);
        search("经济");
        // getChildCount counts only the rows laid out on screen, so the loop below checks those
        // visible rows, not the whole adapter.
        AppTestSupport.waitFor(() -> list.getCount() == all.size() && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
            // Server titles may carry HTML markup, so the expected title is passed through
            // Html.fromHtml before being compared as plain text.
            assertEquals(Html.fromHtml(all.get(i).getTitle()).toString(), title);
            // The keyword may sit in either the title or the Chinese abstract; the failure message
            // shows both.
            assertTrue(title + " / " + all.get(i).getAbstractCH(), (title + all.get(i).getAbstractCH()).contains("经济"));
        }
        list.getChildAt(0).performClick();
        // A row in the "all" results opens CategoryDetailActivity.
        assertEquals(CategoryDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The expected rows for the "news" type, which the spinner position set below should
        // select.
        List<UserSearchResultBean> news = UrlManager.getInstance().getDataArr(GB_HttpUtils.get(UrlManager.getInstance().searchList(1, "经济", "news")).getResultStr(), UserSearchResultBean.class);
        ((Spinner) activity.findViewById(R.id.type)).setSelection(3);
        // Idling the main looper lets the spinner's selection callback run before the search is
        // fired.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Requiring both counts to equal the news size means every news row is laid out, so
        // getChildAt(0) below exists.
        AppTestSupport.waitFor(() -> list.getCount() == news.size() && list.getChildCount() == news.size());
        // A non-empty result strictly smaller than "all" shows the type filter actually narrowed
        // the search.
        assertTrue(news.size() > 0 && news.size() < all.size());
        // News rows show no author line.
        assertEquals(android.view.View.GONE, list.getChildAt(0).findViewById(R.id.author).getVisibility());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets the row's ID under the "id" extra.
        assertEquals(news.get(0).getID(), intent.getStringExtra("id"));
    }

    @Test
    public void prefilledTextSearchesTheGivenType() {
        List<UserSearchResultBean> news = UrlManager.getInstance().getDataArr(GB_HttpUtils.get(UrlManager.getInstance().searchList(1, "经济", "news")).getResultStr(), UserSearchResultBean.class);
        // Type 3 with the keyword in the "id" extra makes the screen search as soon as it starts,
        // without any typing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("type", 3).putExtra("id", "经济");
        ListView found = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get().findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> found.getCount() > 0);
        assertEquals(news.size(), found.getCount());
    }

    @Test
    public void aPhraseWithASpaceReachesTheServerWhole() {
        // Logged in so the server keeps this search in the member's search record.
        AppTestSupport.login("reader01", "reader123");
        search("经济 形势");
        // The server keeps a member's searches with the words it was sent.
        String records = UrlManager.getInstance().userSearchRecord(1);
        // Waits until a record containing the first word shows up, then checks that the quoted
        // whole phrase, space included, is stored as one value.
        AppTestSupport.waitFor(() -> GB_HttpUtils.get(records).getResultStr().contains("经济"));
        assertTrue(GB_HttpUtils.get(records).getResultStr().contains("\"经济 形势\""));
        UserManager.getInstance().login(null);
    }

    @Test
    public void blankKeywordSendsNothing() {
        // Spaces only, tried through both the button and the keyboard action.
        search("   ");
        ((EditText) activity.findViewById(R.id.text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // A request would be refused by the server with a message.
        assertNull(ShadowToast.getTextOfLatestToast());
        // An empty adapter confirms no rows were loaded.
        assertEquals(0, list.getCount());
    }
}
