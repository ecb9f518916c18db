/*
 * Pairs an SQL string with its bound values, in placeholder order. The argument list stays null
 * until the first value is added, so a statement without values yields null arrays.
 */
package com.oblatia.sdk.common.database.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * An SQL statement and the values bound to its "?" placeholders.
 */
public class SqlInfo {

    private String sql;
    private List<Object> bindArgs;

    public SqlInfo() {
    }

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        if (bindArgs != null) {
            for (Object arg : bindArgs) {
                addBindArg(arg);
            }
        }
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<Object> getBindArgs() {
        return bindArgs;
    }

    public void addBindArg(Object arg) {
        // The list is created on the first value, which lets the getters tell "no arguments"
        // (null) apart from an empty list.
        if (bindArgs == null) {
            bindArgs = new ArrayList<>();
        }
        bindArgs.add(arg);
    }

    public void addBindArgs(List<Object> args) {
        // The list must be non-null; its values are appended in order after any already held.
        for (Object arg : args) {
            addBindArg(arg);
        }
    }

    public Object[] getBindArgsAsArray() {
        return bindArgs == null ? null : bindArgs.toArray();
    }

    public String[] getBindArgsAsStrArray() {
        if (bindArgs == null) {
            return null;
        }
        String[] result = new String[bindArgs.size()];
        for (int i = 0; i < result.length; i++) {
            Object arg = bindArgs.get(i);
            // Booleans become "1" or "0", matching the INTEGER column they are stored in. Null
            // stays null, and other values use String.valueOf.
            result[i] = arg == null ? null : arg instanceof Boolean ? (((Boolean) arg) ? "1" : "0") : String.valueOf(arg);
        }
        return result;
    }
}
