package com.oblatia.sdk.common.database.table;

import java.lang.reflect.Modifier;

/**
 * Names and columns of entity tables.
 */
public class TableUtils {

    /** The entity's class name with its package, dots made underscores. */
    public static String getTableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_').replace('$', '_');
    }

    /** SQL to run once a table is made; none by default. */
    public static String getExecAfterTableCreate(Class<?> entityType) {
        return null;
    }

    /** The database an entity belongs to; the DAO's own unless the entity names one (none do). */
    public static String getDbName(Class<?> entityType) {
        return null;
    }

    public static Column getColumn(Class<?> entityType, String columnName) {
        return Table.get(entityType).columnMap.get(columnName);
    }

    /** A concrete class can be stored. */
    public static boolean isTableEntity(Class<?> entityType) {
        return entityType != null && !entityType.isInterface() && !Modifier.isAbstract(entityType.getModifiers());
    }
}
