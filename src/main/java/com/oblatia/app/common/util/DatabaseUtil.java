/*
 * Schema-migration helpers for SQLite that build ALTER TABLE and SELECT statements by joining
 * strings, so table, column and type must already be valid SQL text. The IfAbsent variants call
 * hasColumn first, which reads column names from an empty query. Exceptions are printed and
 * swallowed, so a failed ALTER leaves the table unchanged without telling the caller.
 */
package com.oblatia.app.common.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.core.LogUtils;

public class DatabaseUtil {
	
	/**添加字段*/
	public static void addColumn(SQLiteDatabase db, String table_name, String column, String type) {

		try {
			db.execSQL("ALTER TABLE " + table_name + " ADD COLUMN " + column + " " + type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**如果不存在该字段则添加*/
	public static void addColumnIfAbsent(SQLiteDatabase db, String table_name, String column, String type) {
		if (!hasColumn(db, table_name, column)) {
			addColumn(db, table_name, column, type);
		}
	}

	/**如果不存在该字段，则添加带默认值字段*/
	public static void addColumnWithDefaultIfAbsent(SQLiteDatabase db, String table_name, String column, String type, int defaultId) {
		if (!hasColumn(db, table_name, column)) {
			addColumnWithDefault(db, table_name, column, type, defaultId);
		}
	}
	
	/**添加带默认值字段*/
	public static void addColumnWithDefault(SQLiteDatabase db, String table_name, String column, String type, int defaultId) {

		try {
			// defaultId is written as an integer literal; for example, type INTEGER and 0 end the
			// statement with "INTEGER DEFAULT 0".
			db.execSQL("ALTER TABLE " + table_name + " ADD COLUMN " + column + " " + type + " DEFAULT " + defaultId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean hasColumn(SQLiteDatabase db, String table_name, String column) {
		Cursor cursor = null;
		boolean result = false;
		try {
			// LIMIT 0 returns no rows, but the cursor still lists the table's columns, so
			// getColumnIndex gives -1 only when the column is absent. A query error, such as a
			// missing table, yields false.
			String sql = "SELECT * FROM " + table_name + " LIMIT 0";
			cursor = db.rawQuery(sql, null);
			if(cursor != null){
				int indexColumn = cursor.getColumnIndex(column);
				if(indexColumn == -1){
					result = false;
				}else{
					result = true;
				}
			}else{
				result = false;
			}
			LogUtils.log(column + "  result............"+ result + ">>");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A return inside finally overrides the try's result, so a failing close reports
				// false.
				return false;
			}
		}
	}
}
