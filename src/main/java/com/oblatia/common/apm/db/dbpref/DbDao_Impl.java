/*
 * Implements DbDao over a RoomDatabase, turning each method into SQLite statements on the DbBean
 * table. Writes use adapters or a shared statement built once in the constructor, and each call
 * runs in its own transaction. Reads acquire a RoomSQLiteQuery, map each cursor row to a fresh
 * DbBean by column name, and close the cursor and release the query in finally. The column names
 * and bind positions here must stay in step with the DbBean fields and table columns.
 */
package com.oblatia.common.apm.db.dbpref;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DbDao_Impl implements DbDao {
    // The database every statement runs on; it also supplies the transaction calls used by the
    // writes.
    private final RoomDatabase __db;

    // Built once and reused by both insert and insertAll to turn a DbBean into a bound INSERT.
    private final EntityInsertionAdapter<DbBean> __insertionAdapterOfDbBean;

    private final EntityDeletionOrUpdateAdapter<DbBean> __deletionAdapterOfDbBean;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public DbDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbBean = new EntityInsertionAdapter<DbBean>(__db) {
            @Override
            public String createQuery() {
                // The nine columns are bound by position 1 to 9 in this listed order. nullif(?, 0)
                // turns a bound id of 0 into NULL, so a bean with id 0 does not write the literal
                // key 0. On a constraint conflict, OR ABORT makes the statement throw.
                return "INSERT OR ABORT INTO `DbBean` (`id`,`dbPath`,`dbSize`,`errorCode`,`error`,`sql`,`execTime`,`startTime`,`count`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbBean value) {
                stmt.bindLong(1, value.id);
                // Reads can leave these string fields null, so a null value is bound as SQL NULL
                // instead of going to bindString.
                if (value.dbPath == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.dbPath);
                }
                stmt.bindLong(3, value.dbSize);
                stmt.bindLong(4, value.errorCode);
                if (value.error == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.error);
                }
                if (value.sql == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.sql);
                }
                stmt.bindLong(7, value.execTime);
                stmt.bindLong(8, value.startTime);
                stmt.bindLong(9, value.count);
            }
        };
        // Deletes match on id alone: the other fields of the passed bean play no part, and an id
        // found in no row deletes nothing.
        this.__deletionAdapterOfDbBean = new EntityDeletionOrUpdateAdapter<DbBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DbBean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbBean value) {
                stmt.bindLong(1, value.id);
            }
        };
        // One shared DELETE statement for deleteAll, handed out by acquire and reused across
        // calls.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM DbBean";
                return _query;
            }
        };
    }

    @Override
    public void insert(DbBean bean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        // setTransactionSuccessful() is reached only when the write did not throw. endTransaction() sits in finally, so it runs in
        // both cases, and the same pattern is repeated in insertAll, delete and deleteAll.
        try {
            __insertionAdapterOfDbBean.insert(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(DbBean... beans) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole varargs array is written in one transaction, so a throw on any bean leaves
            // none of them stored.
            __insertionAdapterOfDbBean.insert(beans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(DbBean bean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the bean's id into the DELETE and runs it.
            __deletionAdapterOfDbBean.handle(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before the try and handed back through release in finally,
        // after endTransaction(), even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<DbBean> getAll() {
        final String _sql = "SELECT * FROM DbBean";
        // The 0 is the number of bind arguments; the pooled query goes back through release in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by name once, before the loop; a missing column throws before
            // any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dbPath");
            final int _cursorIndexOfDbSize = CursorUtil.getColumnIndexOrThrow(_cursor, "dbSize");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
            final int _cursorIndexOfSql = CursorUtil.getColumnIndexOrThrow(_cursor, "sql");
            final int _cursorIndexOfExecTime = CursorUtil.getColumnIndexOrThrow(_cursor, "execTime");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            // Presized to the cursor's row count; an empty table gives an empty list, not null.
            final List<DbBean> _result = new ArrayList<DbBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbBean _item;
                _item = new DbBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                // getString yields null for a NULL column, so such rows do not keep DbBean's
                // empty-string defaults.
                _item.dbPath = _cursor.getString(_cursorIndexOfDbPath);
                _item.dbSize = _cursor.getLong(_cursorIndexOfDbSize);
                _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                _item.error = _cursor.getString(_cursorIndexOfError);
                _item.sql = _cursor.getString(_cursorIndexOfSql);
                _item.execTime = _cursor.getLong(_cursorIndexOfExecTime);
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.count = _cursor.getInt(_cursorIndexOfCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getCount() {
        final String _sql = "SELECT count(1) FROM DbBean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(1) yields a single row; the 0 fallback only covers a cursor that has none.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DbBean> getByIds(int[] ids) {
        // Builds the IN list with one placeholder per id: for ids {3, 7, 9} the text ends IN
        // (?,?,?), and 3, 7 and 9 are bound at positions 1, 2 and 3.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM DbBean WHERE id IN (");
        // A null ids array throws here, before any query is acquired.
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the id count, matching the placeholders just appended.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : ids) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Rows are mapped as in getAll; ids with no matching row are absent from the result,
            // and a repeated id still returns its row once.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dbPath");
            final int _cursorIndexOfDbSize = CursorUtil.getColumnIndexOrThrow(_cursor, "dbSize");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
            final int _cursorIndexOfSql = CursorUtil.getColumnIndexOrThrow(_cursor, "sql");
            final int _cursorIndexOfExecTime = CursorUtil.getColumnIndexOrThrow(_cursor, "execTime");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final List<DbBean> _result = new ArrayList<DbBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbBean _item_1;
                _item_1 = new DbBean();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.dbPath = _cursor.getString(_cursorIndexOfDbPath);
                _item_1.dbSize = _cursor.getLong(_cursorIndexOfDbSize);
                _item_1.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                _item_1.error = _cursor.getString(_cursorIndexOfError);
                _item_1.sql = _cursor.getString(_cursorIndexOfSql);
                _item_1.execTime = _cursor.getLong(_cursorIndexOfExecTime);
                _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item_1.count = _cursor.getInt(_cursorIndexOfCount);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
