/*
 * Carries out the ApmDao operations on a RoomDatabase. The constructor prepares three reusable SQL
 * helpers: an insert adapter that binds every ApmBean field in column order, a delete adapter
 * keyed on id, and a shared statement that empties the table. Each write runs inside its own
 * transaction, which commits only when setTransactionSuccessful is reached, so an exception rolls
 * it back. Each read acquires a pooled RoomSQLiteQuery, maps cursor columns found by name onto new
 * ApmBean objects, and closes the cursor and releases the query in finally.
 */
package com.oblatia.common.new_apm.db;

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
public final class ApmDao_Impl implements ApmDao {
    // Source of the transactions and cursors used by every method.
    private final RoomDatabase database;

    // Reused by insert and insertAll; it binds one ApmBean per execution.
    private final EntityInsertionAdapter<ApmBean> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<ApmBean> deletionAdapter;

    // Acquired and released around each deleteAll call so the compiled statement can be reused.
    private final SharedSQLiteStatement deleteAllStatement;

    public ApmDao_Impl(RoomDatabase database) {
        this.database = database;
        // The anonymous adapter supplies both the SQL text and the way an ApmBean fills its 15
        // placeholders.
        this.insertionAdapter = new EntityInsertionAdapter<ApmBean>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns the next autoincrement id;
                // any other id is inserted as given, and OR ABORT makes a clashing id raise a
                // constraint error.
                return "INSERT OR ABORT INTO `ApmBean` (`id`,`path`,`timestamp`,`uid`,`attributes`,`text1`,`text2`,`text3`,`text4`,`text5`,`text6`,`text7`,`text8`,`text9`,`text10`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ApmBean value) {
                // Indexes 1 to 15 follow the column list above; id, timestamp and uid are
                // primitives and always bound, while each String field is bound as SQL NULL when
                // it is null.
                stmt.bindLong(1, value.id);
                if (value.path == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.path);
                }
                stmt.bindLong(3, value.timestamp);
                stmt.bindLong(4, value.uid);
                if (value.attributes == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.attributes);
                }
                if (value.text1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.text1);
                }
                if (value.text2 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.text2);
                }
                if (value.text3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.text3);
                }
                if (value.text4 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.text4);
                }
                if (value.text5 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.text5);
                }
                if (value.text6 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.text6);
                }
                if (value.text7 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.text7);
                }
                if (value.text8 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.text8);
                }
                if (value.text9 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.text9);
                }
                if (value.text10 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.text10);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ApmBean>(database) {
            @Override
            public String createQuery() {
                // Matches rows by id alone; other fields of the passed bean are ignored, and a
                // bean whose id is absent deletes nothing.
                return "DELETE FROM `ApmBean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ApmBean value) {
                stmt.bindLong(1, value.id);
            }
        };
        // DELETE without WHERE removes every row but keeps the table and its autoincrement
        // sequence, so new ids keep counting up.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ApmBean";
            }
        };
    }

    @Override
    public void deleteAll() {
        // Throws if called from within a suspending transaction, the same guard used by every
        // method here.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // Runs the table-wide DELETE; releasing the statement in finally returns it for reuse
            // even when execution fails.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<ApmBean> getByIds(int[] ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // The IN list gets one placeholder per id: for ids {3, 7} the SQL becomes "SELECT * FROM
        // ApmBean WHERE id IN (?,?)", with 3 bound at index 1 and 7 at index 2.
        _stringBuilder.append(" FROM ApmBean WHERE id IN (");
        // A null array throws NullPointerException here before any query runs.
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count handed to acquire must equal the number of placeholders bound in the
        // loop below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
        int _argIndex = 1;
        // Each int id is widened to long for binding.
        for (int _item : ids) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are located by name, so the mapping does not depend on column order; a
            // missing column throws.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
            int _cursorIndexOfText1 = CursorUtil.getColumnIndexOrThrow(_cursor, "text1");
            int _cursorIndexOfText2 = CursorUtil.getColumnIndexOrThrow(_cursor, "text2");
            int _cursorIndexOfText3 = CursorUtil.getColumnIndexOrThrow(_cursor, "text3");
            int _cursorIndexOfText4 = CursorUtil.getColumnIndexOrThrow(_cursor, "text4");
            int _cursorIndexOfText5 = CursorUtil.getColumnIndexOrThrow(_cursor, "text5");
            int _cursorIndexOfText6 = CursorUtil.getColumnIndexOrThrow(_cursor, "text6");
            int _cursorIndexOfText7 = CursorUtil.getColumnIndexOrThrow(_cursor, "text7");
            int _cursorIndexOfText8 = CursorUtil.getColumnIndexOrThrow(_cursor, "text8");
            int _cursorIndexOfText9 = CursorUtil.getColumnIndexOrThrow(_cursor, "text9");
            int _cursorIndexOfText10 = CursorUtil.getColumnIndexOrThrow(_cursor, "text10");
            // Presized to the row count; an empty result gives an empty list, never null.
            final List<ApmBean> _result = new ArrayList<ApmBean>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and stops
            // after the last.
            while(_cursor.moveToNext()) {
                final ApmBean _item_1;
                _item_1 = new ApmBean();
                // A fresh ApmBean is filled for each row; rows come back in whatever order SQLite
                // returns them, as no ORDER BY is given.
                _item_1.id = _cursor.getLong(_cursorIndexOfId);
                _item_1.path = _cursor.getString(_cursorIndexOfPath);
                _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item_1.uid = _cursor.getInt(_cursorIndexOfUid);
                _item_1.attributes = _cursor.getString(_cursorIndexOfAttributes);
                _item_1.text1 = _cursor.getString(_cursorIndexOfText1);
                _item_1.text2 = _cursor.getString(_cursorIndexOfText2);
                _item_1.text3 = _cursor.getString(_cursorIndexOfText3);
                _item_1.text4 = _cursor.getString(_cursorIndexOfText4);
                _item_1.text5 = _cursor.getString(_cursorIndexOfText5);
                _item_1.text6 = _cursor.getString(_cursorIndexOfText6);
                _item_1.text7 = _cursor.getString(_cursorIndexOfText7);
                _item_1.text8 = _cursor.getString(_cursorIndexOfText8);
                _item_1.text9 = _cursor.getString(_cursorIndexOfText9);
                _item_1.text10 = _cursor.getString(_cursorIndexOfText10);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            // Closing the cursor and releasing the query happen even when mapping throws.
            _statement.release();
        }
    }

    @Override
    public long insert(ApmBean centerCacheBean) {
        // Checked before the transaction opens, so misuse throws without starting one.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the rowid of the new row; with an id of 0 this is the id SQLite assigned.
            long _result = this.insertionAdapter.insertAndReturnId(centerCacheBean);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Without the success flag, endTransaction rolls back, so a failed insert leaves no
            // row.
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(ApmBean centerCacheBean) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Deletes the row with this bean's id; the affected-row count that handle returns is
            // discarded.
            this.deletionAdapter.handle(centerCacheBean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(ApmBean... centerCacheBeans) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All beans go in under one transaction: if any insert fails, none of them are kept,
            // and an empty array commits without writing.
            this.insertionAdapter.insert(centerCacheBeans);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ApmBean> getAll() {
        final String _sql = "SELECT * FROM ApmBean";
        // No arguments need binding, so the pooled query is acquired with a count of 0; the
        // mapping that follows matches getByIds over every row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
            int _cursorIndexOfText1 = CursorUtil.getColumnIndexOrThrow(_cursor, "text1");
            int _cursorIndexOfText2 = CursorUtil.getColumnIndexOrThrow(_cursor, "text2");
            int _cursorIndexOfText3 = CursorUtil.getColumnIndexOrThrow(_cursor, "text3");
            int _cursorIndexOfText4 = CursorUtil.getColumnIndexOrThrow(_cursor, "text4");
            int _cursorIndexOfText5 = CursorUtil.getColumnIndexOrThrow(_cursor, "text5");
            int _cursorIndexOfText6 = CursorUtil.getColumnIndexOrThrow(_cursor, "text6");
            int _cursorIndexOfText7 = CursorUtil.getColumnIndexOrThrow(_cursor, "text7");
            int _cursorIndexOfText8 = CursorUtil.getColumnIndexOrThrow(_cursor, "text8");
            int _cursorIndexOfText9 = CursorUtil.getColumnIndexOrThrow(_cursor, "text9");
            int _cursorIndexOfText10 = CursorUtil.getColumnIndexOrThrow(_cursor, "text10");
            final List<ApmBean> _result = new ArrayList<ApmBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ApmBean _item;
                _item = new ApmBean();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.uid = _cursor.getInt(_cursorIndexOfUid);
                _item.attributes = _cursor.getString(_cursorIndexOfAttributes);
                _item.text1 = _cursor.getString(_cursorIndexOfText1);
                _item.text2 = _cursor.getString(_cursorIndexOfText2);
                _item.text3 = _cursor.getString(_cursorIndexOfText3);
                _item.text4 = _cursor.getString(_cursorIndexOfText4);
                _item.text5 = _cursor.getString(_cursorIndexOfText5);
                _item.text6 = _cursor.getString(_cursorIndexOfText6);
                _item.text7 = _cursor.getString(_cursorIndexOfText7);
                _item.text8 = _cursor.getString(_cursorIndexOfText8);
                _item.text9 = _cursor.getString(_cursorIndexOfText9);
                _item.text10 = _cursor.getString(_cursorIndexOfText10);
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
        final String _sql = "SELECT count(1) FROM ApmBean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // The count query yields one row whose first column is the count; if the cursor has no
            // row, the result falls back to 0.
            if(_cursor.moveToFirst()) {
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
}
