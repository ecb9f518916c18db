/*
 * Before each read or write, ensureTable makes the entity's table or adds its missing columns,
 * once per class per DAO instance; Table, Column and SqlInfoBuilder then map fields to columns.
 * Writes by entity find their row through rowOf, either by the key or by every column value.
 * Writes and reads by condition take a WhereBuilder or Selector, whose bound values SqlInfo turns
 * into strings. Subclasses supply only getDatabase, which is called on every operation. Every
 * method that touches the database is synchronized on the DAO, and the unsynchronized read helpers
 * only delegate to query.
 */
package com.oblatia.sdk.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.SqlInfo;
import com.oblatia.sdk.common.database.sqlite.SqlInfoBuilder;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.database.table.Column;
import com.oblatia.sdk.common.database.table.KeyValue;
import com.oblatia.sdk.common.database.table.Table;
import com.oblatia.sdk.core.IOUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores entities in an SQLite database, one table per entity class (see {@link Table}); a table is
 * made, or given the columns it lacks, on first use. Writes answer the number of rows they touched
 * (0 when they fail); reads answer empty lists or null when nothing matches.
 */
public abstract class BaseDAO {

    private static final String TAG = "BaseDAO";

    /**
     * Entity classes whose table this instance has already made and extended. A class is added
     * only after ensureTable ends without error, so a failed attempt is retried on the next call.
     * A table dropped later is not made again by this instance.
     */
    private final Set<Class<?>> readyTables = new HashSet<>();

    /**
     * Called at the start of each operation and again inside ensureTable; the DAO never closes the
     * database it gets.
     */
    protected abstract SQLiteDatabase getDatabase();

    private synchronized void ensureTable(Class<?> entityType) {
        if (readyTables.contains(entityType)) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        db.execSQL(SqlInfoBuilder.buildCreateTableSqlInfo(entityType).getSql());
        Table table = Table.get(entityType);
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table.tableName + "\")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        for (Column column : table.columnMap.values()) {
            if (!existing.contains(column.getColumnName())) {
                // The added column has no declared type, and existing rows hold NULL in it.
                db.execSQL("ALTER TABLE \"" + table.tableName + "\" ADD COLUMN \"" + column.getColumnName() + "\"");
            }
        }
        readyTables.add(entityType);
    }

    /**
     * A null or empty column list means every column, passed on as a null wanted set. The
     * key-value list already leaves out an auto-increment key still at 0.
     */
    private static ContentValues values(Object entity, String... columns) {
        List<KeyValue> keyValues = SqlInfoBuilder.getKeyValueList(entity);
        HashSet<String> wanted = columns == null || columns.length == 0 ? null : new HashSet<>(Arrays.asList(columns));
        return DbUtils.buildContentValues(entity, wanted, keyValues);
    }

    /** WHERE clause naming the entity's row: its key, else all its column values. */
    private static SqlInfo rowOf(Object entity) {
        // A key column, when present, names the row alone. Without one, every column must match,
        // e.g. name "a" and note null give "name" = ? AND "note" IS NULL with the argument "a".
        Table table = Table.get(entity.getClass());
        SqlInfo info = new SqlInfo();
        if (table.id != null) {
            info.setSql("\"" + table.id.getColumnName() + "\" = ?");
            info.addBindArg(table.id.getColumnValue(entity));
            return info;
        }
        StringBuilder where = new StringBuilder();
        for (Column column : table.columnMap.values()) {
            Object value = column.getColumnValue(entity);
            if (where.length() > 0) {
                where.append(" AND ");
            }
            // A null value becomes IS NULL, because "= ?" bound to null matches no row in SQL.
            if (value == null) {
                where.append('"').append(column.getColumnName()).append("\" IS NULL");
            } else {
                where.append('"').append(column.getColumnName()).append("\" = ?");
                info.addBindArg(value);
            }
        }
        info.setSql(where.toString());
        return info;
    }

    private static String[] args(List<Object> args) {
        // Bound values become strings, with booleans as "1" or "0"; a null or empty list yields
        // null, which SQLite takes as no arguments.
        return new SqlInfo("", args == null ? new Object[0] : args.toArray()).getBindArgsAsStrArray();
    }

    // ---- writing ----

    public synchronized int insert(Object entity) {
        if (entity == null) {
            return 0;
        }
        try {
            ensureTable(entity.getClass());
            // SQLiteDatabase.insert reports failure, such as a constraint clash, by returning -1
            // instead of throwing.
            long rowId = getDatabase().insert(Table.get(entity.getClass()).tableName, null, values(entity));
            Table table = Table.get(entity.getClass());
            // The new row id is written back into the entity, so a later update or delete of that
            // entity finds its row by key.
            if (rowId != -1 && table.id != null && table.id.isAutoIncrement()) {
                table.id.setAutoIncrementId(entity, rowId);
            }
            return rowId == -1 ? 0 : 1;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, e);
            return 0;
        }
    }

    public synchronized int insertAll(List<?> entities) {
        int count = 0;
        if (entities != null) {
            for (Object entity : entities) {
                // A null element adds 0, so the result counts only the rows actually stored.
                count += insert(entity);
            }
        }
        return count;
    }

    /** insertOrUpdate for each entity; the count of rows stored. */
    public synchronized int insertOrUpdateAll(List<?> entities) {
        int count = 0;
        if (entities != null) {
            for (Object entity : entities) {
                count += insertOrUpdate(entity);
            }
        }
        return count;
    }

    /** Stores the entity, replacing the row with the same key or unique value. */
    public synchronized int insertOrUpdate(Object entity) {
        if (entity == null) {
            return 0;
        }
        try {
            ensureTable(entity.getClass());
            Table table = Table.get(entity.getClass());
            // CONFLICT_REPLACE deletes any row that clashes on the key or a UNIQUE column and
            // inserts this one. With a key left out at 0, the new row gets a fresh id, which is
            // written back.
            long rowId = getDatabase().insertWithOnConflict(table.tableName, null, values(entity), SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId != -1 && table.id != null && table.id.isAutoIncrement()) {
                table.id.setAutoIncrementId(entity, rowId);
            }
            return rowId == -1 ? 0 : 1;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, e);
            return 0;
        }
    }

    /** Writes the named columns (all when none are named) of the entity to the rows where matches. */
    public synchronized int update(Object entity, WhereBuilder where, String... columns) {
        if (entity == null) {
            return 0;
        }
        try {
            ensureTable(entity.getClass());
            Table table = Table.get(entity.getClass());
            ContentValues values = values(entity, columns);
            // The key is dropped only when every column is written, so the matched rows are not
            // all given this entity's key. A key column that is named explicitly is still written.
            if (table.id != null && (columns == null || columns.length == 0)) {
                values.remove(table.id.getColumnName());
            }
            String clause = where == null ? null : where.toString();
            // A null or empty clause is passed as null, which updates every row of the table.
            return getDatabase().update(table.tableName, values, clause == null || clause.isEmpty() ? null : clause,
                    where == null ? null : args(where.getArgs()));
        } catch (RuntimeException e) {
            LogUtils.error(TAG, e);
            return 0;
        }
    }

    /** Writes the named columns (all when none are named) to the entity's own row. */
    public synchronized int update(Object entity, String... columns) {
        if (entity == null) {
            return 0;
        }
        try {
            ensureTable(entity.getClass());
            Table table = Table.get(entity.getClass());
            ContentValues values = values(entity, columns);
            // The key is always dropped here, because it identifies the row being written.
            if (table.id != null) {
                values.remove(table.id.getColumnName());
            }
            SqlInfo row = rowOf(entity);
            return getDatabase().update(table.tableName, values, row.getSql(), row.getBindArgsAsStrArray());
        } catch (RuntimeException e) {
            LogUtils.error(TAG, e);
            return 0;
        }
    }

    public synchronized int updateAll(List<?> entities, String... columns) {
        int count = 0;
        if (entities != null) {
            for (Object entity : entities) {
                count += update(entity, columns);
            }
        }
        return count;
    }

    public synchronized int updateAll(List<?> entities, WhereBuilder where, String... columns) {
        int count = 0;
        if (entities != null) {
            for (Object entity : entities) {
                // Each entity is written in turn to the same rows that match where, so the last
                // entity's values stay and the count adds up every pass.
                count += update(entity, where, columns);
            }
        }
        return count;
    }

    public synchronized int delete(Object entity) {
        if (entity == null) {
            return 0;
        }
        try {
            ensureTable(entity.getClass());
            SqlInfo row = rowOf(entity);
            return getDatabase().delete(Table.get(entity.getClass()).tableName, row.getSql(), row.getBindArgsAsStrArray());
        } catch (RuntimeException e) {
            LogUtils.error(TAG, e);
            return 0;
        }
    }

    public synchronized int delete(Class<?> entityType, WhereBuilder where) {
        try {
            ensureTable(entityType);
            String clause = where == null ? null : where.toString();
            // A null or empty clause deletes every row; deleteAll relies on this.
            return getDatabase().delete(Table.get(entityType).tableName, clause == null || clause.isEmpty() ? null : clause,
                    where == null ? null : args(where.getArgs()));
        } catch (RuntimeException e) {
            LogUtils.error(TAG, e);
            return 0;
        }
    }

    public synchronized int deleteAll(Class<?> entityType) {
        return delete(entityType, null);
    }

    public synchronized int deleteAll(List<?> entities) {
        int count = 0;
        if (entities != null) {
            for (Object entity : entities) {
                count += delete(entity);
            }
        }
        return count;
    }

    // ---- reading ----

    public synchronized <T> List<T> query(Class<T> entityType, Selector selector) {
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            ensureTable(entityType);
            // A null selector selects every row of the entity's table.
            SqlInfo sql = (selector == null ? Selector.from(entityType) : selector).toSqlInfo();
            cursor = getDatabase().rawQuery(sql.getSql(), sql.getBindArgsAsStrArray());
            Table table = Table.get(entityType);
            while (cursor.moveToNext()) {
                // Each row needs a no-argument constructor. A reflection failure is caught below,
                // and the rows built before it are still returned.
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // The cursor's column name is looked up in the column map; result columns the
                    // map lacks are skipped.
                    Column column = table.columnMap.get(cursor.getColumnName(i));
                    if (column != null) {
                        column.setValue2Entity(entity, cursor, i);
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            // Exception, not RuntimeException, is caught because the reflective construction
            // throws checked exceptions.
            LogUtils.error(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    public <T> List<T> findAll(Class<T> entityType, Selector selector) {
        return query(entityType, selector);
    }

    public <T> List<T> queryAll(Class<T> entityType) {
        return query(entityType, null);
    }

    public <T> T queryEntity(Class<T> entityType, Selector selector) {
        // limit(1) is set on the caller's own selector, so that selector keeps the limit
        // afterwards.
        List<T> list = query(entityType, (selector == null ? Selector.from(entityType) : selector).limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findFirst(Class<T> entityType, Selector selector) {
        return queryEntity(entityType, selector);
    }

    public <T> T queryFirst(Class<T> entityType) {
        return queryEntity(entityType, null);
    }

    public synchronized int count(Class<?> entityType, WhereBuilder where) {
        Cursor cursor = null;
        try {
            ensureTable(entityType);
            String clause = where == null ? "" : where.toString();
            // The WHERE keyword is added only for a non-empty clause. The result is 0 when the
            // count fails or returns no row.
            cursor = getDatabase().rawQuery("SELECT COUNT(*) FROM \"" + Table.get(entityType).tableName + "\""
                    + (clause.isEmpty() ? "" : " WHERE " + clause), where == null ? null : args(where.getArgs()));
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, e);
            return 0;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }
}
