package com.oblatia.sdk.common.database.table;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A stored field of an entity: its column name and SQLite type, and how its value goes to and
 * from the database (booleans as 0/1, dates and other objects as text).
 */
public class Column {

    private final Field field;
    private final String name;
    final boolean id;
    final boolean unique;

    Column(Field field, String name, boolean id, boolean unique) {
        this.field = field;
        this.name = name;
        this.id = id;
        this.unique = unique;
        field.setAccessible(true);
    }

    public String getColumnName() {
        return name;
    }

    public Field getColumnField() {
        return field;
    }

    /** An int or long key the database assigns. */
    public boolean isAutoIncrement() {
        Class<?> type = field.getType();
        return id && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
    }

    String sqlType() {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    /** The value to store for entity (booleans as 0/1, other objects as text). */
    public Object getColumnValue(Object entity) {
        try {
            Object value = field.get(entity);
            if (value instanceof Boolean) {
                return ((Boolean) value) ? 1 : 0;
            }
            if (value == null || value instanceof Number || value instanceof String || value instanceof byte[]) {
                return value;
            }
            return String.valueOf(value);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** Sets the field of entity from the cursor's column at index. */
    public void setValue2Entity(Object entity, Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        try {
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                field.set(entity, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == Date.class) {
                try {
                    field.set(entity, new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
                            .parse(cursor.getString(index)));
                } catch (ParseException ignored) {
                    // text that is not a date leaves the field as it is
                }
            }
        } catch (IllegalAccessException ignored) {
            // a final field keeps its value
        }
    }

    /** Sets the key the database assigned. */
    public void setAutoIncrementId(Object entity, long rowId) {
        try {
            if (field.getType() == int.class || field.getType() == Integer.class) {
                field.set(entity, (int) rowId);
            } else {
                field.set(entity, rowId);
            }
        } catch (IllegalAccessException ignored) {
            // a final field keeps its value
        }
    }
}
