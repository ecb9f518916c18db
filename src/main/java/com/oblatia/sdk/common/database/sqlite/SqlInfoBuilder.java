/*
 * Reads the Table and Column metadata of an entity class to write its CREATE TABLE statement, map
 * field types to SQLite types, and collect the values an entity stores. Columns appear in the
 * order the column map iterates them, in both the table and the value list.
 */
package com.oblatia.sdk.common.database.sqlite;

import com.oblatia.sdk.common.database.table.Column;
import com.oblatia.sdk.common.database.table.KeyValue;
import com.oblatia.sdk.common.database.table.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL of entity tables: CREATE TABLE, and the values an entity stores.
 */
public class SqlInfoBuilder {

    /** CREATE TABLE IF NOT EXISTS for the entity; an int or long key is AUTOINCREMENT. */
    public static SqlInfo buildCreateTableSqlInfo(Class<?> entityType) {
        Table table = Table.get(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.tableName).append("\" (");
        boolean first = true;
        for (Column column : table.columnMap.values()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            // For example, an int key "columnId" that reports auto-increment, plus a String field
            // "name", give ("columnId" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
            sql.append('"').append(column.getColumnName()).append("\" ").append(sqlType(column));
            if (column == table.id) {
                sql.append(column.isAutoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            } else if (isUnique(column)) {
                sql.append(" UNIQUE");
            }
        }
        sql.append(')');
        return new SqlInfo(sql.toString());
    }

    static String sqlType(Column column) {
        Class<?> type = column.getColumnField().getType();
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            // Booleans are stored as INTEGER, which is why bound booleans become 1 or 0 elsewhere.
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // Any other type, including String, gets TEXT; only byte[] gets BLOB.
        return type == byte[].class ? "BLOB" : "TEXT";
    }

    static boolean isUnique(Column column) {
        return column.getColumnField().isAnnotationPresent(com.oblatia.sdk.common.database.annotation.Unique.class);
    }

    /** The entity's column values; a database-assigned key that is still 0 is left out. */
    public static List<KeyValue> getKeyValueList(Object entity) {
        Table table = Table.get(entity.getClass());
        List<KeyValue> result = new ArrayList<>();
        for (Column column : table.columnMap.values()) {
            Object value = column.getColumnValue(entity);
            // An auto-increment key still at 0 is left out, so SQLite assigns one. A non-zero key
            // is kept, so an insert writes that key, and insertOrUpdate replaces the row that has
            // it.
            if (column == table.id && column.isAutoIncrement() && value instanceof Number
                    && ((Number) value).longValue() == 0) {
                continue;
            }
            result.add(new KeyValue(column.getColumnName(), value));
        }
        return result;
    }
}
