/*
 * Tests UrlManager's parsing of server answers, which every screen depends on: a success answer's
 * rows become beans, lists or booleans, and a failure returns null and shows a toast. Server
 * messages are either mapped to a string resource or shown as they are. An answer with success -1
 * logs the member out through UserManager.
 */
package com.belvarix.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvarix.android.R;
import com.belvarix.android.entity.BookInfoBean;
import com.belvarix.android.entity.CategoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The answer rules every screen rests on: success, rows, mapped messages and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class UrlManagerTest {

    /**
     * A singleton, so toasts and login state from one test stay visible to the next.
     */
    private final UrlManager urls = UrlManager.getInstance();

    @Test
    public void rowsBecomeBeansWithNestedLists() {
        // rows holds one object here, and getData yields it as a BookInfoBean with its nested
        // directorys and authors arrays turned into typed lists.
        BookInfoBean book = urls.getData("{\"success\":true,\"rows\":[{\"ID\":3001,\"Title\":\"年鉴\",\"PublishDate\":1600000000,"
                + "\"directorys\":[{\"SearchTitle\":\"第一篇\",\"Type\":\"part\"},{\"SearchTitle\":\"概况\",\"Type\":\"article\",\"LiteratureId\":1002}],"
                + "\"authors\":[{\"NAME\":\"王编\",\"Blurb\":\"<p>主编</p>\"}]}]}", BookInfoBean.class);
        assertEquals(Long.valueOf(3001), book.getID());
        assertEquals("part", book.getDirectorys().get(0).getType());
        assertEquals(Long.valueOf(1002), book.getDirectorys().get(1).getLiteratureId());
        assertEquals("王编", book.getAuthors().get(0).getNAME());

        List<CategoryBean> rows = urls.getDataArr("{\"success\":true,\"rows\":[{\"ID\":\"1\",\"Name\":\"经济\"}]}", CategoryBean.class);
        // The returned list accepts add, so callers may append to it.
        rows.add(new CategoryBean());
        assertEquals("经济", rows.get(0).getName());
        // When rows is a bare boolean, getDataBoolean returns it.
        assertTrue(urls.getDataBoolean("{\"success\":true,\"rows\":true}"));
        assertFalse(urls.getDataBoolean("{\"success\":true,\"rows\":false}"));
    }

    @Test
    public void failuresShowTheMappedMessageAndMinusOneLogsOut() {
        // This known message is replaced by the alert_password_error resource, while the one below
        // is shown unchanged.
        assertNull(urls.getDataArr("{\"success\":false,\"message\":\"密码错误，请修改！\"}", CategoryBean.class));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_password_error), ShadowToast.getTextOfLatestToast());
        assertNull(urls.getDataStr("{\"success\":false,\"message\":\"余额不足\"}"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // A TgtID of "a-b-c" gives a timeid of "b", the middle part between the dashes.
        UserManager.getInstance().login("{\"TgtID\":\"a-b-c\",\"userData\":{\"UserName\":\"reader01\"}}");
        assertEquals("b", UserManager.getInstance().getTimeid());
        // success -1 counts as failure, and it also logs the member out.
        assertFalse(urls.isSuccessNoAlert("{\"success\":-1}"));
        assertFalse(UserManager.getInstance().isLogin());
    }
}
