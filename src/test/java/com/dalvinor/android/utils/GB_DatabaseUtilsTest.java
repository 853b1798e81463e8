/*
 * Tests GB_DatabaseUtils against an in-memory SQLite database put in place of its static db field.
 * Each test starts from a book table with rows a and b on shelf "one" and c on shelf "two".
 * Columns set as rules act as WHERE filters, while columns set as values do not filter selects or
 * deletes. A cursor factory records every cursor the utilities open, so the tests can check that
 * all of them are closed.
 */
package com.dalvinor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvinor.android.options.GB_ColumnType;
import com.dalvinor.android.utils.entity.GB_DatabaseInfo;
import com.dalvinor.android.utils.entity.GB_DatabaseInfoList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GB_DatabaseUtilsTest {

    /**
     * Filled by the cursor factory in setUp; each test gets a new instance of this class, so it
     * starts empty.
     */
    private final List<Cursor> cursors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh in-memory database that records its cursors, in place of the shared handle.
        Field db = GB_DatabaseUtils.class.getDeclaredField("db");
        db.setAccessible(true);
        // Every query runs through this factory, which builds the standard SQLiteCursor and keeps
        // it for the close check.
        db.set(null, SQLiteDatabase.create((database, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }));
        GB_DatabaseInfo create = new GB_DatabaseInfo();
        create.setTypeForColumn(GB_ColumnType.GB_ColumnTypeText, "name");
        create.setTypeForColumn(GB_ColumnType.GB_ColumnTypeText, "shelf");
        // The book table has two text columns, name and shelf.
        assertTrue(GB_DatabaseUtils.executeSQLite(GB_DatabaseUtils.getCreateSQLiteString(create, "book")));
        GB_DatabaseInfoList rows = new GB_DatabaseInfoList();
        rows.add(row("a", "one"));
        rows.add(row("b", "one"));
        assertTrue(new GB_DatabaseUtils().executeReplaceInfoList(rows, "book"));
        // executeReplaceInfo returns a row id; -1 would mean the insert failed.
        assertNotEquals(-1L, (long) GB_DatabaseUtils.executeReplaceInfo(row("c", "two"), "book"));
    }

    @Test
    public void rulesPickTheRowsAndValuesAreNoRules() throws Exception {
        GB_DatabaseInfo select = rules("b", "one");
        // A value on name does not change the result: the rules still pick only b.
        select.setValueForColumn("z", "name");
        assertEquals("b", selectOne(select));
        select = row("b", "one");
        // Values b/one are ignored and only the rule shelf = "two" applies, so the one match is c.
        select.setRuleForColumn("two", "shelf");
        assertEquals("c", selectOne(select));
        assertFalse(GB_DatabaseUtils.hasResultByExecuteSQLite(rules("c", "one"), "book"));
        assertTrue(GB_DatabaseUtils.hasResultByExecuteSQLite(rules("c", "two"), "book"));
        GB_DatabaseInfo delete = rules("a", "one");
        // The delete is likewise limited by its rules alone, so only a is removed and two rows
        // remain.
        delete.setValueForColumn("z", "name");
        assertTrue(GB_DatabaseUtils.executeDeleteInfo(delete, "book"));
        // With null info, executrSelectInfo returns every row as a JSON array string.
        assertEquals(2, new JSONArray(GB_DatabaseUtils.executrSelectInfo(null, "book")).length());
    }

    @Test
    public void everyCursorIsClosed() {
        GB_DatabaseUtils.executrSelectInfo(null, "book");
        GB_DatabaseUtils.hasResultByExecuteSQLite(rules("a", "one"), "book");
        GB_DatabaseUtils.hasResultByExecuteSQLite(rules("a", "two"), "book");
        // Five cursors in all are expected, counting any opened during setUp, and each one must be
        // closed.
        assertEquals(5, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    private static String selectOne(GB_DatabaseInfo info) throws Exception {
        // Fails unless exactly one row matches, then returns that row's name.
        JSONArray found = new JSONArray(GB_DatabaseUtils.executrSelectInfo(info, "book"));
        assertEquals(1, found.length());
        return found.getJSONObject(0).getString("name");
    }

    private static GB_DatabaseInfo row(String name, String shelf) {
        GB_DatabaseInfo info = new GB_DatabaseInfo();
        info.setValueForColumn(name, "name");
        info.setValueForColumn(shelf, "shelf");
        return info;
    }

    private static GB_DatabaseInfo rules(String name, String shelf) {
        GB_DatabaseInfo info = new GB_DatabaseInfo();
        info.setRuleForColumn(name, "name");
        info.setRuleForColumn(shelf, "shelf");
        return info;
    }
}
