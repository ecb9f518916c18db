/*
 * Builds its clause text and argument list together, term by term, so the placeholders and values
 * stay in the same order. The first term gets no conjunction, and later terms get the one their
 * method names. Booleans are bound as 1 or 0. toString gives the trimmed clause, and getArgs gives
 * the values for its placeholders.
 */
package com.oblatia.sdk.common.database.sqlite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A WHERE clause built from (column, operator, value) terms joined by AND or OR. Values are bound
 * as parameters; "in" and "not in" take a collection or an array; "=" and "!=" with null become
 * IS NULL and IS NOT NULL.
 */
public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder create() {
        return new WhereBuilder();
    }

    public static WhereBuilder create(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public static WhereBuilder build(String column, String op, Object value) {
        return create(column, op, value);
    }

    public static WhereBuilder where(String column, String op, Object value) {
        return create(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        // On an empty clause the term is added bare, so and() and or() can also start a clause.
        return append(clause.length() == 0 ? null : "AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append(clause.length() == 0 ? null : "OR", column, op, value);
    }

    /**
     * Appends raw text with no conjunction and no arguments; the text must include its own AND or
     * OR, and its own values.
     */
    public WhereBuilder expr(String expr) {
        clause.append(' ').append(expr);
        return this;
    }

    private WhereBuilder append(String conj, String column, String op, Object value) {
        if (conj != null) {
            clause.append(' ').append(conj).append(' ');
        }
        // A null operator means "=", and surrounding spaces are trimmed.
        String operator = op == null ? "=" : op.trim();
        clause.append('"').append(column).append('"');
        // SQL "= NULL" never matches, so a null value with "=" or "==" is written as IS NULL, with
        // no argument bound.
        if (value == null && ("=".equals(operator) || "==".equals(operator))) {
            clause.append(" IS NULL");
        } else if (value == null && ("!=".equals(operator) || "<>".equals(operator))) {
            clause.append(" IS NOT NULL");
        } else if ("in".equalsIgnoreCase(operator) || "not in".equalsIgnoreCase(operator)) {
            // A collection or array gets one placeholder per item, and any other value gets one.
            // For example, ("b", "in", [1, 2]) gives "b" IN (?,?) with the arguments 1 and 2.
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else if (value instanceof Object[]) {
                for (Object item : (Object[]) value) {
                    items.add(item);
                }
            } else {
                items.add(value);
            }
            clause.append(' ').append(operator.toUpperCase()).append(" (");
            for (int i = 0; i < items.size(); i++) {
                clause.append(i == 0 ? "?" : ",?");
                args.add(bindable(items.get(i)));
            }
            clause.append(')');
        } else {
            clause.append(' ').append(operator).append(" ?");
            args.add(bindable(value));
        }
        return this;
    }

    private static Object bindable(Object value) {
        // Matches the INTEGER storage of boolean columns.
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }

    /**
     * Counts bound values, not terms: an IS NULL term adds none, and an IN term adds one per item.
     */
    public int getWhereItemSize() {
        return args.size();
    }

    public List<Object> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        // Trimming removes the space expr puts before its text.
        return clause.toString().trim();
    }
}
