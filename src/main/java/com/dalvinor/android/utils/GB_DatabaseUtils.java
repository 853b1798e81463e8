/*
 * Wraps one process-wide SQLiteDatabase kept in a static field; openDatabase must succeed before
 * the other methods can reach it. Callers describe a table, row or filter as a GB_DatabaseInfo
 * whose keys carry a kRule, kType or kValue prefix. The get...SQLiteString builders turn those
 * entries into CREATE, SELECT and REPLACE text, and the execute methods run the statements and
 * report a boolean, a row id or JSON text. Five of the methods that touch db first call
 * checkDatabase, which logs and yields false while nothing is open.
 */
package com.dalvinor.android.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.utils.entity.GB_ColumnPropertys;
import com.dalvinor.android.utils.entity.GB_DatabaseInfo;
import com.dalvinor.android.utils.entity.GB_DatabaseInfoList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GB_DatabaseInfo entries are told apart by key prefix: GB_kRule_ keys become column='value' tests
 * joined by AND, GB_kType_ keys become column definitions, and GB_kValue_ keys become columns and
 * bound values. The prefix is stripped with String.replace, which removes it wherever it occurs in
 * the key. The prefix fields are public and not final, so changing one at runtime changes which
 * keys every builder recognizes.
 */
public class GB_DatabaseUtils {

	// ////////////////////////////////////////////////////////////////////////
	// Public_Field
	// ////////////////////////////////////////////////////////////////////////

	/** 表查询规则标识 */
	public static String kRule = "GB_kRule_";
	/** 表格列类型标识 */
	public static String kType = "GB_kType_";
	/** 表格列值标识 */
	public static String kValue = "GB_kValue_";

	// ////////////////////////////////////////////////////////////////////////
	// Private_Field
	// ////////////////////////////////////////////////////////////////////////

	private static SQLiteDatabase db;

	/**
	 * 检查数据库
	 * 
	 * @return
	 */
	public static boolean checkDatabase() {
		// db is assigned only in openDatabase and nothing in this class closes or clears it, so
		// once this returns true it stays true.
		if (GB_ToolUtils.isNull(db)) {
			GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogDatabaseUtilsIsClosed);
			return false;
		}
		return true;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Public_Method
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 打开或创建数据库
	 */
	public static void openDatabase(String strDatabaseName, int iVersion) {
		// Only the first successful call opens a database; later calls only log, even when they
		// pass another name or version. The helper's onCreate and onUpgrade do nothing, so tables
		// must be created afterwards, for example with executeSQLite(getCreateSQLiteString(...)).
		if (GB_ToolUtils.isNull(db)) {
			db = (new SQLiteOpenHelper(GB_DalviNorStatic.getContext(),
					strDatabaseName, null, iVersion) {

				public void onUpgrade(SQLiteDatabase db, int oldVersion,
						int newVersion) {
				}

				public void onCreate(SQLiteDatabase db) {
				}
			}).getWritableDatabase();
			if (GB_ToolUtils.isNotNull(db)) {
				GB_DalviNorConfig
						.Log(GB_DalviNorConfig.GB_LogDatabaseUtilsOpenSuccess);
			}
		} else {
			GB_DalviNorConfig
					.Log(GB_DalviNorConfig.GB_LogDatabaseUtilsIsOpened);
		}
	}

	/**
	 * 执行sqlite语句
	 * 
	 * @param sqlString
	 * @return
	 */
	public static boolean executeSQLite(String sqlString) {
		if (GB_DatabaseUtils.checkDatabase()) {
			try {
				// A SQLException, such as bad syntax or a constraint failure, becomes false; other
				// runtime exceptions still reach the caller.
				db.execSQL(sqlString);
				return true;
			} catch (SQLException e) {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 查询数据库返回JSONArray数据
	 * 
	 * @param resultInfo
	 * @param strTableName
	 * @return JSONArray.String
	 */
	public static String executrSelectInfo(GB_DatabaseInfo resultInfo,
			String strTableName) {
		// Uses db without calling checkDatabase, so openDatabase must have run first. Rule entries
		// in resultInfo become the WHERE clause.
		String strQuery = getSelectSQLiteString(resultInfo, strTableName);
		Cursor cursor = db.rawQuery(strQuery, null);

		List<JSONObject> jsonObjects = new ArrayList<JSONObject>();

		String[] strColumns = cursor.getColumnNames();
		while (cursor.moveToNext()) {
			JSONObject jsonObject = new JSONObject();
			for (int i = 0; i < strColumns.length; i++) {
				try {
					// Every column is read as text through getString, so a row comes out like
					// {"id":"1","name":"a"}; a query with no rows returns "[]".
					jsonObject.put(strColumns[i], cursor.getString(i));
				} catch (JSONException e) {
				}
			}
			jsonObjects.add(jsonObject);
		}
		cursor.close();
		JSONArray jsonArray = new JSONArray(jsonObjects);
		return jsonArray.toString();
	}

	/**
	 * 替换数据库结果
	 * 
	 * @param saveinfo
	 * @param strTableName
	 * @return
	 */
	public static Long executeReplaceInfo(GB_DatabaseInfo saveinfo,
			String strTableName) {
		if (GB_DatabaseUtils.checkDatabase()) {
			// Only kValue entries holding an Integer, Long, Double, Float or String are copied;
			// values of any other type are left out without notice.
			ContentValues contentValues = new ContentValues();

			for (Iterator<Entry<String, Object>> iterator = saveinfo.iterator(); iterator
					.hasNext();) {
				Entry<String, Object> entry = iterator.next();

				String strKey = entry.getKey();
				if (strKey.startsWith(kValue)) {
					strKey = strKey.replace(kValue, "");
					Object objectValue = entry.getValue();

					if (objectValue instanceof Integer) {
						contentValues.put(strKey, (Integer) objectValue);
					} else if (objectValue instanceof Long) {
						contentValues.put(strKey, (Long) objectValue);
					} else if (objectValue instanceof Double) {
						contentValues.put(strKey, (Double) objectValue);
					} else if (objectValue instanceof Float) {
						contentValues.put(strKey, (Float) objectValue);
					} else if (objectValue instanceof Float) {
						contentValues.put(strKey, (Float) objectValue);
					} else if (objectValue instanceof String) {
						contentValues.put(strKey, (String) objectValue);
					}
				}
			}

			// Returns the row id from SQLiteDatabase.replace, or -1 if it fails; -1 is also
			// returned below when no database is open.
			return db.replace(strTableName, "", contentValues);
		} else {
			return -1L;
		}

	}

	/**
	 * 根据提供的表格替换信息列表，更新数据库
	 * 
	 * @param replaceInfoList
	 * @param strTableName
	 * @return
	 */
	public boolean executeReplaceInfoList(
			GB_DatabaseInfoList replaceInfoList, String strTableName) {
		if (GB_DatabaseUtils.checkDatabase()) {
			// All rows share one transaction. setTransactionSuccessful is reached only if every
			// execSQL succeeds, and endTransaction in finally then commits; an exception skips it,
			// so endTransaction rolls back every row and the exception reaches the caller.
			db.beginTransaction();
			try {

				for (ListIterator<GB_DatabaseInfo> infoIterator = replaceInfoList
						.listIterator(); infoIterator.hasNext();) {
					GB_DatabaseInfo info = infoIterator.next();
					// The column list and the bound arguments come from two separate passes over
					// info, and they line up only because both passes take the kValue entries in
					// the same iteration order.
					String strSQLite = getReplaceSQLiteString(info,
							strTableName);
					Object[] strArgs = getReplaceValues(info);
					db.execSQL(strSQLite, strArgs);
				}
				db.setTransactionSuccessful();
				return true;
			} finally {
				db.endTransaction();
			}
		} else {
			return false;
		}
	}

	/**
	 * 删除指定规则的结果
	 * 
	 * @return
	 */
	public static boolean executeDeleteInfo(GB_DatabaseInfo deleteInfo,
			String strTableName) {
		if (GB_DatabaseUtils.checkDatabase()) {
			// Builds column='value' pairs joined by AND. Single quotes inside a value are doubled,
			// so O'Neil becomes 'O''Neil'; column names are written unquoted.
			StringBuffer deleteByRule = new StringBuffer();
			int iCount = 0;
			for (Iterator<Entry<String, Object>> iterator = deleteInfo
					.iterator(); iterator.hasNext();) {
				Entry<String, Object> entry = iterator.next();
				String strKey = entry.getKey();
				if (strKey.startsWith(kRule)) {
					strKey = strKey.replace(kRule, "");
					if (iCount != 0) {
						deleteByRule.append(" AND ");
					}
					deleteByRule.append(strKey);
					deleteByRule.append("=");
					deleteByRule.append("'");
					deleteByRule.append(entry.getValue().toString().replace("'", "''"));
					deleteByRule.append("'");
					iCount++;
				}
			}

			// With no rule entries the condition string is empty, which SQLiteDatabase.delete
			// treats as having no WHERE clause.
			int iResult = db.delete(strTableName, deleteByRule.toString(), null);

			// True only when exactly one row was removed, so deleting zero rows or several rows
			// both give false.
			return iResult == 1;
		} else {
			return false;
		}
	}

	/**
	 * 根据sqlite执行结果，判断是否有符合条件的数据
	 * 
	 * @param executeInfo
	 * @param strTableName
	 * @return
	 */
	public static boolean hasResultByExecuteSQLite(GB_DatabaseInfo executeInfo,
			String strTableName) {
		if (checkDatabase()) {
			// Builds the same quoted, AND-joined condition as executeDeleteInfo.
			StringBuffer selectByRule = new StringBuffer();
			int iCount = 0;
			for (Iterator<Entry<String, Object>> iterator = executeInfo
					.iterator(); iterator.hasNext();) {
				Entry<String, Object> entry = iterator.next();
				String strKey = entry.getKey();
				if (strKey.startsWith(kRule)) {
					strKey = strKey.replace(kRule, "");
					if (iCount != 0) {
						selectByRule.append(" AND ");
					}
					selectByRule.append(strKey);
					selectByRule.append("=");
					selectByRule.append("'");
					selectByRule.append(entry.getValue().toString().replace("'", "''"));
					selectByRule.append("'");
					iCount++;
				}
			}
			// An extra SELECT runs here only to obtain the projection columns.
			String[] strColumns = getColumnNames(strTableName);
			Cursor cursor = db.query(strTableName, strColumns,
					selectByRule.toString(), null, null, null, null);
			// On a fresh cursor, moveToNext is true exactly when at least one row matched.
			boolean bHasResult = cursor.moveToNext();
			cursor.close();
			return bHasResult;

		} else {
			return false;
		}
	}

	/**
	 * 根据表格名称获取表格列名称
	 * 
	 * @param strTableName
	 * @return
	 */
	public static String[] getColumnNames(String strTableName) {
		// The unfiltered SELECT * is run only for its column names, which a cursor reports even
		// when the table is empty. Like executrSelectInfo, it uses db without calling
		// checkDatabase.
		String strQuery = getSelectSQLiteString(null, strTableName);
		Cursor cursor = db.rawQuery(strQuery, null);
		String[] strColumns = cursor.getColumnNames();
		cursor.close();
		return strColumns;
	}

	/**
	 * 从表更新信息中获取键值参数
	 * 
	 * @param replaceInfo
	 * @return
	 */
	private static Object[] getReplaceValues(GB_DatabaseInfo replaceInfo) {
		// Collects kValue values in iteration order so they match, one for one, the ? placeholders
		// that getReplaceSQLiteString builds for the same info.
		List<Object> objectValues = new ArrayList<Object>();
		for (Iterator<Entry<String, Object>> iterator = replaceInfo.iterator(); iterator
				.hasNext();) {
			Entry<String, Object> entry = iterator.next();
			if (entry.getKey().startsWith(kValue)) {
				objectValues.add(entry.getValue());
			}
		}
		return objectValues.toArray();
	}

	/**
	 * 插入数据表 SQLite语句构造
	 * 
	 * @param replaceInfo
	 * @param strTableName
	 * @return
	 */
	private static String getReplaceSQLiteString(GB_DatabaseInfo replaceInfo,
			String strTableName) {
		// A blank table name gives null instead of a statement.
		if (GB_StringUtils.isBlank(strTableName)) {
			return null;
		}
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append("REPLACE INTO");
		sqlBuffer.append(" ");

		sqlBuffer.append(strTableName);
		sqlBuffer.append(" ");

		sqlBuffer.append("(");
		int iKeyCounnt = 0;
		// Only kValue keys are used. For GB_kValue_id=1 and GB_kValue_name="a" the result is
		// REPLACE INTO t (id,name) VALUES (?,?); and the values are bound separately.
		for (Iterator<Entry<String, Object>> iterator = replaceInfo.iterator(); iterator
				.hasNext();) {
			String strKey = iterator.next().getKey();
			if (strKey.startsWith(kValue)) {
				if (iKeyCounnt != 0) {
					sqlBuffer.append(",");
				}
				strKey = strKey.replace(kValue, "");
				sqlBuffer.append(strKey);
				iKeyCounnt++;
			}
		}
		sqlBuffer.append(")");
		sqlBuffer.append(" ");

		sqlBuffer.append("VALUES");
		sqlBuffer.append(" ");
		sqlBuffer.append("(");
		int iValueCount = 0;
		for (Iterator<Entry<String, Object>> iterator = replaceInfo.iterator(); iterator
				.hasNext();) {
			String strKey = iterator.next().getKey();

			if (replaceInfo.size() > iValueCount) {
				if (strKey.startsWith(kValue)) {
					if (iValueCount != 0) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append("?");
					iValueCount++;
				}
			}
		}
		sqlBuffer.append(")");
		sqlBuffer.append(";");

		return sqlBuffer.toString();
	}

	/**
	 * 创建数据表格 SQLite语句构造
	 * 
	 * @param createInfo
	 * @return
	 */
	public static String getCreateSQLiteString(GB_DatabaseInfo createInfo,
			String strTableName) {
		if (GB_StringUtils.isBlank(strTableName)) {
			return null;
		}
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append("CREATE TABLE IF NOT EXISTS");
		sqlBuffer.append(" ");

		sqlBuffer.append(strTableName);
		sqlBuffer.append(" ");

		sqlBuffer.append("(");
		int i = 0;
		// Each kType entry becomes "column definition". A String value is used as-is, and a
		// GB_ColumnPropertys value has its items joined by single spaces.
		for (Iterator<Entry<String, Object>> iterator = createInfo.iterator(); iterator
				.hasNext();) {
			Entry<String, Object> entry = iterator
					.next();
			String strKey = entry.getKey();

			if (strKey.startsWith(kType)) {

				if (i != 0) {
					sqlBuffer.append(", ");
				}

				strKey = strKey.replace(kType, "");
				Object objectValue = entry.getValue();
				if (objectValue instanceof String) {
					String strValue = (String) objectValue;
					sqlBuffer.append(strKey);
					sqlBuffer.append(" ");
					sqlBuffer.append(strValue);
				} else if (objectValue instanceof GB_ColumnPropertys) {
					sqlBuffer.append(strKey);
					sqlBuffer.append(" ");
					GB_ColumnPropertys strColumnPropertys = (GB_ColumnPropertys) objectValue;
					ListIterator<String> propertyIterator = strColumnPropertys
							.listIterator();
					int index = 0;
					while (propertyIterator.hasNext()) {
						String strColumnProperty = propertyIterator.next();
						sqlBuffer.append(strColumnProperty);
						if (index < strColumnPropertys.size() - 1) {
							sqlBuffer.append(" ");
						}
						index++;
					}
				}
			}
			// The closing ");" is written after the last entry of createInfo, counting all of its
			// entries and not only kType ones. Example: GB_kType_id="INTEGER PRIMARY KEY" then
			// GB_kType_name=["TEXT","NOT NULL"] gives CREATE TABLE IF NOT EXISTS t (id INTEGER
			// PRIMARY KEY, name TEXT NOT NULL);
			if (i == createInfo.size() - 1) {
				sqlBuffer.append(");");
			}
			i++;
		}
		return sqlBuffer.toString();
	}

	/**
	 * 查询数据表格 SQLite语句构造
	 * 
	 * @param queryInfo
	 * @return
	 */
	public static String getSelectSQLiteString(GB_DatabaseInfo queryInfo,
			String strTableName) {
		if (GB_StringUtils.isBlank(strTableName)) {
			return null;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("SELECT * FROM");
		sqlBuffer.append(" ");
		sqlBuffer.append(strTableName);
		// A null or blank info, or one without rule entries, gives "SELECT * FROM table;" with no
		// WHERE clause.
		if (GB_ToolUtils.isNotNull(queryInfo) && queryInfo.isNotBlank()) {
			int iCount = 0;
			for (Iterator<Entry<String, Object>> iterator = queryInfo
					.iterator(); iterator.hasNext();) {
				Entry<String, Object> entry = iterator
						.next();
				String strKey = entry.getKey();

				if (strKey.startsWith(kRule)) {
					// Example: rules a=1 and b=x'y give SELECT * FROM t WHERE a='1' AND b='x''y';
					if (iCount == 0) {
						sqlBuffer.append(" ");
						sqlBuffer.append("WHERE");
						sqlBuffer.append(" ");
					}
					strKey = strKey.replace(kRule, "");
					if (iCount != 0) {
						sqlBuffer.append(" AND ");
					}
					sqlBuffer.append(strKey);
					sqlBuffer.append("=");
					sqlBuffer.append("'");
					sqlBuffer.append(entry.getValue().toString().replace("'", "''"));
					sqlBuffer.append("'");
					iCount++;
				}
			}
		}
		sqlBuffer.append(";");
		return sqlBuffer.toString();
	}
}
