/*
 * Covers the category tab, where a tapped top category expands to show its sub-categories and a
 * sub-category opens its literature list and then a detail screen. It also covers the sub-library
 * list, whose category picker dialog reloads the list it opened. The list, row, text and findText
 * helpers are package-visible and reused by BookBrowseTest. categoryList locates the tab's list by
 * its adapter type.
 */
package com.belvarix.android.activity;

import com.belvarix.android.AppTestSupport;
import static com.belvarix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.android.MainActivity;
import com.belvarix.android.R;
import com.belvarix.android.adapter.CategoryAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The category tab, a sub-category's literature list, and the sub-library category picker. */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowseTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    @Test
    public void categoryTabExpandsSubCategoriesAndOpensTheirList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabbar_category).performClick();
        // A one-element array lets the lambda store the list it finds, since a lambda cannot
        // assign a local variable.
        ListView[] found = new ListView[1];
        // Waits until the category list exists in the main window and holds its four top
        // categories.
        waitFor(() -> (found[0] = categoryList(main.getWindow().getDecorView())) != null && found[0].getAdapter().getCount() == 4);
        ListView tops = found[0];
        assertEquals("经济", text(row(tops, 0), R.id.title));
        assertEquals("国际", text(row(tops, 3), R.id.title));

        // Tapping row 1's root expands its sub-categories while row 0 stays collapsed.
        row(tops, 1).findViewById(R.id.root).performClick();
        View keji = row(tops, 1).findViewById(R.id.content);
        assertEquals(View.VISIBLE, keji.getVisibility());
        assertEquals(View.GONE, row(tops, 0).findViewById(R.id.content).getVisibility());
        TextView ai = findText(keji, "人工智能");
        assertTrue(findText(keji, "新能源") != null);

        ai.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), list.getComponent().getClassName());
        CategoryListActivity screen = Robolectric.buildActivity(CategoryListActivity.class, list).setup().get();
        assertEquals("人工智能", text(screen.getWindow().getDecorView(), R.id.nav_title));
        ListView rows = listIn(screen);
        // Rows are awaited because the list loads asynchronously; row 1 is the second of the two
        // entries.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("大模型技术应用前景", text(row(rows, 1), R.id.title));
        row(rows, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1018", detail.getStringExtra("id"));
    }

    @Test
    public void subLibraryPickerSwitchesTheList() {
        // a sub-library row of 专题子库 opens its list by URL; the picker asks for its categories
        NewsSublibListActivity from = Robolectric.buildActivity(NewsSublibListActivity.class).setup().get();
        ListView libs = listIn(from);
        waitFor(() -> libs.getAdapter().getCount() == 3);
        row(libs, 0).performClick();
        CategoryListActivity screen = Robolectric.buildActivity(CategoryListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ListView rows = listIn(screen);
        // The list must hold all 15 entries, and the right-hand button must be visible, which
        // happens only once the picker's categories have arrived.
        waitFor(() -> rows.getAdapter().getCount() == 15 && screen.findViewById(R.id.btn_right_layout).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_right_layout).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView cats = picker.getListView();
        // The picker offers two entries; picking index 1 retitles the screen and reloads the list
        // down to two rows.
        assertEquals(2, cats.getCount());
        assertEquals("人工智能", cats.getAdapter().getItem(1));
        shadowOf(cats).performItemClick(1);
        assertEquals("人工智能", text(screen.getWindow().getDecorView(), R.id.nav_title));
        waitFor(() -> rows.getAdapter().getCount() == 2);
    }

    /**
     * Depth-first search that returns the first ListView whose adapter is a CategoryAdapter, or
     * null when the tree has none.
     */
    private static ListView categoryList(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof CategoryAdapter) return (ListView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = categoryList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static ListView listIn(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    static View row(ListView list, int position) {
        // populateItems makes the ListView create its child views, so rows exist without a real
        // layout pass.
        shadowOf(list).populateItems();
        // Child indexes count from the first visible position, so a position outside the created
        // range gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        // A missing id makes findViewById return null, and the resulting NullPointerException
        // fails the test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The TextView showing exactly this text, searched through the whole view tree. */
    static TextView findText(View v, String text) {
        // Matches exactly against the text converted to a string, and returns the first hit in
        // depth-first child order.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
