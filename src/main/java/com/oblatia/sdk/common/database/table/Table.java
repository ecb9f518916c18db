/*
 * Builds one table description per entity class for the database code and caches it in a shared
 * map keyed by class. The constructor walks the class chain from the top superclass down. It turns
 * each stored field into a Column in declaration order and then picks the key. get returns the
 * cached instance. The remove methods drop it, so the next get builds it again from the class.
 * checkedDatabase belongs to the instance, so a rebuilt table starts unchecked.
 */
package com.oblatia.sdk.common.database.table;

import com.oblatia.sdk.common.database.annotation.Id;
import com.oblatia.sdk.common.database.annotation.Transient;
import com.oblatia.sdk.common.database.annotation.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table of an entity class: its name and stored columns. Every non-static, non-transient field
 * of the class and its superclasses is a column; the key is the field marked {@link Id}, else a
 * field named "id" or "_id" (null when there is none, then rows are told apart by all columns).
 */
public class Table {

    /**
     * Cache of built tables, keyed by entity class and shared by all threads.
     */
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    public final String tableName;
    public final Column id;
    public final Map<String, Column> columnMap;
    private volatile boolean checkedDatabase;

    private Table(Class<?> entityType) {
        tableName = TableUtils.getTableName(entityType);
        Map<String, Column> columns = new LinkedHashMap<>();
        Column idColumn = null;
        List<Class<?>> hierarchy = new ArrayList<>();
        // Stops before Object, and the reverse below puts superclass fields first; e.g. A { id }
        // and B extends A { name } give the columns id, name in that order.
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        Collections.reverse(hierarchy);
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Transient.class) || field.getName().startsWith("$")) {
                    continue;
                }
                Id idAnnotation = field.getAnnotation(Id.class);
                // An @Id with a non-empty column name renames the column; every other field keeps
                // its own field name.
                String name = idAnnotation != null && !idAnnotation.column().isEmpty() ? idAnnotation.column() : field.getName();
                boolean isId = idAnnotation != null;
                Column column = new Column(field, name, isId, field.isAnnotationPresent(Unique.class));
                // A later field with the same name replaces the earlier column but keeps its place
                // in the insertion order.
                columns.put(name, column);
                // If several fields carry @Id, the last one met becomes the key.
                if (isId) {
                    idColumn = column;
                }
            }
        }
        if (idColumn == null) {
            // Without @Id, a column named "id" wins over "_id"; a copy marked as key replaces the
            // original entry under the same name.
            Column named = columns.containsKey("id") ? columns.get("id") : columns.get("_id");
            if (named != null) {
                idColumn = new Column(named.getColumnField(), named.getColumnName(), true, named.unique);
                columns.put(named.getColumnName(), idColumn);
            }
        }
        id = idColumn;
        // A read-only view, so callers cannot add or drop columns after construction.
        columnMap = Collections.unmodifiableMap(columns);
    }

    public static Table get(Class<?> entityType) {
        Table table = TABLES.get(entityType);
        if (table == null) {
            table = new Table(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    public static void removeByType(Class<?> entityType) {
        TABLES.remove(entityType);
    }

    /**
     * Drops every cached class whose table has this name; removing while iterating is allowed on a
     * ConcurrentHashMap.
     */
    public static void removeByName(String tableName) {
        for (Map.Entry<Class<?>, Table> entry : TABLES.entrySet()) {
            if (entry.getValue().tableName.equals(tableName)) {
                TABLES.remove(entry.getKey());
            }
        }
    }

    public boolean isCheckedDatabase() {
        return checkedDatabase;
    }

    public void setCheckedDatabase(boolean checkedDatabase) {
        this.checkedDatabase = checkedDatabase;
    }
}
