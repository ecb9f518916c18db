/*
 * Creates and versions the SQLite file that stores download progress, with one table for whole
 * tasks and one for per-thread segments; both DAO subclasses reach it through the helper built in
 * DAO.
 */
package com.oblatia.sdk.common.download.daos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DBOpenHelper extends SQLiteOpenHelper {
	private static final String dbName = "dl.db";
	private static final int dbVersion = 2;

	public DBOpenHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE task_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, base_url CHAR, real_url CHAR, file_path CHAR, onThreadProgress INTEGER, file_length INTEGER)");
		db.execSQL("CREATE TABLE thread_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, base_url CHAR, real_url CHAR, file_path CHAR, start INTEGER, end INTEGER, id CHAR)");
	}

	/**
	 * Any version change drops both tables and rebuilds them empty, so saved task and thread
	 * progress is lost on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS task_info");
		db.execSQL("DROP TABLE IF EXISTS thread_info");
		onCreate(db);
	}
}
