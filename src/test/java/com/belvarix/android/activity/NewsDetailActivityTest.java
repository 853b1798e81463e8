/*
 * Opens a news item the way a user does, from the first news row of the home feed, and checks its
 * body, comments, comment posting and votes against the stub API server. The Config qualifiers fix
 * the Chinese locale and the screen size that the view lookups rely on. openFromFeed clears the
 * cached main fragments, builds MainActivity, taps feed child 1 and builds NewsDetailActivity from
 * the intent that tap starts. It then waits until the body text and three laid-out list children
 * are there. The tests index comments from list child 1, since child 0 is not a comment row.
 */
package com.belvarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.android.AppTestSupport;
import com.belvarix.android.MainActivity;
import com.belvarix.android.R;
import com.belvarix.android.manager.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** A news item from the home feed: its body, its comments, posting one and voting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp")
public class NewsDetailActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    /** Opens the first news row of the home feed (数字经济发展论坛在京举行, two comments). */
    private NewsDetailActivity openFromFeed() {
        // Clearing the map makes every call start with an empty fragment map, so the second open
        // in votesAreCountedAndKept builds its feed and detail anew.
        FragmentManager.getInstance().getMainFragmentMap().clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = main.findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> feed.getChildCount() > 1);
        feed.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // Both the body and the comments load asynchronously. Three list children mean child 0
        // plus the two comments, so both comment rows can be read at positions 1 and 2.
        AppTestSupport.waitFor(() -> text(activity, R.id.content).length() > 0 && comments(activity).getChildCount() == 3);
        return activity;
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(NewsDetailActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static ListView comments(NewsDetailActivity activity) {
        return activity.findViewById(R.id.list_view);
    }

    @Test
    public void newsFromHomeFeedShowsBodyAndComments() {
        NewsDetailActivity activity = openFromFeed();
        assertEquals("资讯", text(activity, R.id.nav_title));
        assertEquals("数字经济发展论坛在京举行", text(activity, R.id.title));
        assertEquals("作者：本刊记者  发布时间：2024-06-12", text(activity, R.id.time));
        assertTrue(text(activity, R.id.content).contains("与会专家认为，数据要素的流通规则仍需完善。"));
        assertEquals("期待后续报道。", text(comments(activity).getChildAt(1), R.id.content));
        assertEquals("很有启发的论坛。", text(comments(activity).getChildAt(2), R.id.content));
    }

    @Test
    public void postingNeedsLoginAndTextThenListsTheComment() {
        NewsDetailActivity activity = openFromFeed();
        EditText edit = activity.findViewById(R.id.edit_comment);
        edit.setText("数据要素值得关注");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.login("reader01", "reader123");
        // Signed in, but whitespace-only text counts as empty: the send is refused with the
        // alert_comment_null toast.
        edit.setText("  ");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.alert_comment_null), ShadowToast.getTextOfLatestToast());

        edit.setText("数据要素值得关注");
        activity.findViewById(R.id.btn_send).performClick();
        // The adapter count rises from three to four with the new comment. That comment appears at
        // child 1, above the older ones, and the input box is emptied afterwards.
        AppTestSupport.waitFor(() -> comments(activity).getCount() == 4 && comments(activity).getChildCount() > 1);
        assertEquals("数据要素值得关注", text(comments(activity).getChildAt(1), R.id.content));
        assertEquals("reader01", text(comments(activity).getChildAt(1), R.id.user));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void votesAreCountedAndKept() {
        NewsDetailActivity activity = openFromFeed();
        activity.findViewById(R.id.ding).performClick();
        // The vote goes through the server, so the test waits until list child 1's ding label
        // reads 顶 2. The cai tap on that row is then awaited the same way.
        AppTestSupport.waitFor(() -> text(comments(activity).getChildAt(1), R.id.ding).equals("顶 2"));
        comments(activity).getChildAt(1).findViewById(R.id.cai).performClick();
        AppTestSupport.waitFor(() -> text(comments(activity).getChildAt(1), R.id.cai).equals("踩 2"));

        // A second, freshly built screen must show the same counts, so the votes are kept by the
        // server and not only on the first screen.
        NewsDetailActivity again = openFromFeed();
        assertEquals("顶 2", text(comments(again).getChildAt(1), R.id.ding));
        assertEquals("踩 2", text(comments(again).getChildAt(1), R.id.cai));
    }
}
