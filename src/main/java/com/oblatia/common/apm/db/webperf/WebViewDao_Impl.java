/*
 * Carries out each WebViewDao operation against the WebViewBean table using Room's SQLite helpers.
 * The constructor prepares three reusable statements: an insert binding all 18 columns, a delete
 * by id, and a delete of every row. Each write runs in its own transaction after asserting it is
 * not inside a suspending transaction. Each read acquires a RoomSQLiteQuery, binds its arguments
 * and maps every cursor row into a new WebViewBean. In finally it closes the cursor and releases
 * the query. Column names in the SQL, bind indices and cursor lookups must stay in step with
 * WebViewBean's fields.
 */
package com.oblatia.common.apm.db.webperf;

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
public final class WebViewDao_Impl implements WebViewDao {
  // Every statement and transaction in this class goes through this one database.
  private final RoomDatabase database;

  // Builds and binds the INSERT for one bean at a time; both insert and insertAll use it.
  private final EntityInsertionAdapter<WebViewBean> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<WebViewBean> deletionAdapter;

  // Compiled once and reused by deleteAll through acquire and release.
  private final SharedSQLiteStatement deleteAllStatement;

  public WebViewDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<WebViewBean>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite generates the key. For example, a new
        // bean with id 0 gets the next id, while a bean with id 12 is stored as 12. OR ABORT makes
        // a clash with an existing id fail the statement with an exception.
        return "INSERT OR ABORT INTO `WebViewBean` (`id`,`url`,`startTime`,`endTime`,`totalMills`,`firstPkg`,`dns`,`tcp`,`ssl`,`httpCode`,`errorCode`,`contentType`,`blankTime`,`netType`,`resource`,`redirect`,`dom`,`resourceTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WebViewBean value) {
        stmt.bindLong(1, value.id);
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        stmt.bindLong(3, value.startTime);
        stmt.bindLong(4, value.endTime);
        stmt.bindLong(5, value.totalMills);
        stmt.bindLong(6, value.firstPkg);
        stmt.bindLong(7, value.dns);
        stmt.bindLong(8, value.tcp);
        stmt.bindLong(9, value.ssl);
        stmt.bindLong(10, value.httpCode);
        stmt.bindLong(11, value.errorCode);
        if (value.contentType == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.contentType);
        }
        stmt.bindLong(13, value.blankTime);
        stmt.bindLong(14, value.netType);
        if (value.resource == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.resource);
        }
        stmt.bindLong(16, value.redirect);
        stmt.bindLong(17, value.dom);
        stmt.bindLong(18, value.resourceTime);
      }
    };
    // Deletes match on id alone, so only the bean's id matters; a bean whose id has no row deletes
    // nothing.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<WebViewBean>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `WebViewBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WebViewBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM WebViewBean";
        return query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Fails fast when the current thread is inside a suspending transaction, which this blocking
    // call must not use.
    database.assertNotSuspendingTransaction();
    SupportSQLiteStatement stmt = deleteAllStatement.acquire();
    // setTransactionSuccessful is reached only if the delete succeeds; if it throws,
    // endTransaction rolls the delete back, and finally always returns the statement for reuse.
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(stmt);
    }
  }

  @Override
  public List<WebViewBean> getByIds(int[] ids) {
    // The SQL is built on each call because the number of placeholders depends on ids; for
    // example, ids {3, 5} give WHERE id IN (?,?) with 3 bound at index 1 and 5 at index 2.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM WebViewBean WHERE id IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // acquire takes a query object from Room's pool sized for the argument count; the release in
    // finally gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are found by name, so their order in the result does not matter; a missing column
      // throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfTotalMills = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMills");
      final int _cursorIndexOfFirstPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "firstPkg");
      final int _cursorIndexOfDns = CursorUtil.getColumnIndexOrThrow(_cursor, "dns");
      final int _cursorIndexOfTcp = CursorUtil.getColumnIndexOrThrow(_cursor, "tcp");
      final int _cursorIndexOfSsl = CursorUtil.getColumnIndexOrThrow(_cursor, "ssl");
      final int _cursorIndexOfHttpCode = CursorUtil.getColumnIndexOrThrow(_cursor, "httpCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfBlankTime = CursorUtil.getColumnIndexOrThrow(_cursor, "blankTime");
      final int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
      final int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
      final int _cursorIndexOfRedirect = CursorUtil.getColumnIndexOrThrow(_cursor, "redirect");
      final int _cursorIndexOfDom = CursorUtil.getColumnIndexOrThrow(_cursor, "dom");
      final int _cursorIndexOfResourceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceTime");
      // The list is sized to the row count, so an empty result gives an empty list, not null.
      final List<WebViewBean> _result = new ArrayList<WebViewBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WebViewBean _item_1;
        _item_1 = new WebViewBean();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        // getString returns null for a NULL column, so url, contentType and resource can be null
        // after reading even though their field defaults are empty strings.
        _item_1.url = _cursor.getString(_cursorIndexOfUrl);
        _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item_1.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item_1.totalMills = _cursor.getLong(_cursorIndexOfTotalMills);
        _item_1.firstPkg = _cursor.getLong(_cursorIndexOfFirstPkg);
        _item_1.dns = _cursor.getLong(_cursorIndexOfDns);
        _item_1.tcp = _cursor.getLong(_cursorIndexOfTcp);
        _item_1.ssl = _cursor.getLong(_cursorIndexOfSsl);
        _item_1.httpCode = _cursor.getInt(_cursorIndexOfHttpCode);
        _item_1.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item_1.contentType = _cursor.getString(_cursorIndexOfContentType);
        _item_1.blankTime = _cursor.getLong(_cursorIndexOfBlankTime);
        _item_1.netType = _cursor.getInt(_cursorIndexOfNetType);
        _item_1.resource = _cursor.getString(_cursorIndexOfResource);
        _item_1.redirect = _cursor.getLong(_cursorIndexOfRedirect);
        _item_1.dom = _cursor.getLong(_cursorIndexOfDom);
        _item_1.resourceTime = _cursor.getLong(_cursorIndexOfResourceTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(WebViewBean... crashes) {
    database.assertNotSuspendingTransaction();
    // All beans go in one transaction: if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back those already written.
    database.beginTransaction();
    try {
      insertionAdapter.insert(crashes);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(WebViewBean renderBean) {
    database.assertNotSuspendingTransaction();
    // Same transaction pattern for a single bean, so a failed insert leaves the table unchanged.
    database.beginTransaction();
    try {
      insertionAdapter.insert(renderBean);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(WebViewBean renderBean) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds the bean's id and runs the delete; the transaction rolls back if it throws.
      deletionAdapter.handle(renderBean);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<WebViewBean> getAll() {
    final String _sql = "SELECT * FROM WebViewBean";
    // The query takes no arguments, so it is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfTotalMills = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMills");
      final int _cursorIndexOfFirstPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "firstPkg");
      final int _cursorIndexOfDns = CursorUtil.getColumnIndexOrThrow(_cursor, "dns");
      final int _cursorIndexOfTcp = CursorUtil.getColumnIndexOrThrow(_cursor, "tcp");
      final int _cursorIndexOfSsl = CursorUtil.getColumnIndexOrThrow(_cursor, "ssl");
      final int _cursorIndexOfHttpCode = CursorUtil.getColumnIndexOrThrow(_cursor, "httpCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfBlankTime = CursorUtil.getColumnIndexOrThrow(_cursor, "blankTime");
      final int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
      final int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
      final int _cursorIndexOfRedirect = CursorUtil.getColumnIndexOrThrow(_cursor, "redirect");
      final int _cursorIndexOfDom = CursorUtil.getColumnIndexOrThrow(_cursor, "dom");
      final int _cursorIndexOfResourceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceTime");
      // Rows are mapped exactly as in getByIds; an empty table yields an empty list.
      final List<WebViewBean> _result = new ArrayList<WebViewBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WebViewBean _item;
        _item = new WebViewBean();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.totalMills = _cursor.getLong(_cursorIndexOfTotalMills);
        _item.firstPkg = _cursor.getLong(_cursorIndexOfFirstPkg);
        _item.dns = _cursor.getLong(_cursorIndexOfDns);
        _item.tcp = _cursor.getLong(_cursorIndexOfTcp);
        _item.ssl = _cursor.getLong(_cursorIndexOfSsl);
        _item.httpCode = _cursor.getInt(_cursorIndexOfHttpCode);
        _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.contentType = _cursor.getString(_cursorIndexOfContentType);
        _item.blankTime = _cursor.getLong(_cursorIndexOfBlankTime);
        _item.netType = _cursor.getInt(_cursorIndexOfNetType);
        _item.resource = _cursor.getString(_cursorIndexOfResource);
        _item.redirect = _cursor.getLong(_cursorIndexOfRedirect);
        _item.dom = _cursor.getLong(_cursorIndexOfDom);
        _item.resourceTime = _cursor.getLong(_cursorIndexOfResourceTime);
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
    final String _sql = "SELECT count(1) FROM WebViewBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      int _result;
      // count(1) without GROUP BY returns one row, so the else branch only covers a cursor that
      // somehow has none.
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
}
