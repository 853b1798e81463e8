/*
 * Opens the book list, finds a book by title, and checks its row and the id in the intent it
 * starts. It then checks the detail screen's pager: on the directory page, section headings start
 * nothing while chapter entries open their id; the authors page is checked for its text. The row,
 * text, findText and listIn helpers come from CategoryBrowseTest.
 */
package com.belvarix.android.activity;

import com.belvarix.android.AppTestSupport;
import static com.belvarix.android.AppTestSupport.waitFor;
import static com.belvarix.android.activity.CategoryBrowseTest.findText;
import static com.belvarix.android.activity.CategoryBrowseTest.listIn;
import static com.belvarix.android.activity.CategoryBrowseTest.row;
import static com.belvarix.android.activity.CategoryBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.belvarix.android.R;
import com.belvarix.android.adapter.BookInfoToolPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** The book catalogue and a book's detail with its directory and authors. */
@RunWith(RobolectricTestRunner.class)
public class BookBrowseTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    @Test
    public void bookListOpensTheBookWithItsDirectoryAndAuthors() {
        BookListActivity list = Robolectric.buildActivity(BookListActivity.class).setup().get();
        ListView rows = listIn(list);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        int at = -1;
        // The rows' order is not assumed; the loop finds the book's position by its exact title.
        for (int i = 0; i < 3; i++) if (text(row(rows, i), R.id.title).equals("数字中国发展蓝皮书")) at = i;
        assertTrue(text(row(rows, at), R.id.author).contains("赵强 主编"));
        assertTrue(text(row(rows, at), R.id.time).contains("2024-05-"));
        row(rows, at).performClick();
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals("3001", info.getStringExtra("id"));

        BookInfoActivity book = Robolectric.buildActivity(BookInfoActivity.class, info).setup().get();
        // The pager gets its adapter only once the book's data has loaded.
        waitFor(() -> ((ViewPager) book.findViewById(R.id.scroll)).getAdapter() != null);
        assertEquals("数字中国发展蓝皮书", text(book.getWindow().getDecorView(), R.id.title));
        assertTrue(text(book.getWindow().getDecorView(), R.id.desc).contains("赵强"));
        ViewPager tabs = (ViewPager) book.findViewById(R.id.scroll);
        // The directory tab moves the pager to page 1; the checks below treat page 2 as the
        // authors page.
        book.findViewById(R.id.mulu).performClick();
        assertEquals(1, tabs.getCurrentItem());
        List<View> pages = ((BookInfoToolPagerAdapter) tabs.getAdapter()).getmListLayouts();
        findText(pages.get(1), "第一部分 总报告").performClick();
        // A part heading starts nothing, while the chapter entry below it starts an activity
        // carrying its id.
        assertNull(shadowOf(book).getNextStartedActivity());
        findText(pages.get(1), "人工智能产业发展报告").performClick();
        assertEquals("1017", shadowOf(book).getNextStartedActivity().getStringExtra("id"));
        assertTrue(findText(pages.get(2), "科技政策研究员。") != null);
    }
}
