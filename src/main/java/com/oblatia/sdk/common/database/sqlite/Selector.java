/*
 * Gathers the parts of a query through chained calls, then toSqlInfo writes them in a fixed order:
 * WHERE, ORDER BY, the caller's tail, then LIMIT and OFFSET. The table name is resolved from Table
 * once, at construction. Condition values come from a WhereBuilder and are passed as bound
 * arguments, never written into the SQL text.
 */
package com.oblatia.sdk.common.database.sqlite;

import com.oblatia.sdk.common.database.table.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A query over an entity's table: conditions, order, limit and offset.
 */
public class Selector {

    /** A column to order by, ascending unless desc. */
    public static class OrderBy {
        private final String columnName;
        private final boolean desc;

        public OrderBy(String columnName, boolean desc) {
            this.columnName = columnName;
            this.desc = desc;
        }

        @Override
        public String toString() {
            // The column name is quoted, so ("age", true) gives "age" DESC.
            return '"' + columnName + '"' + (desc ? " DESC" : " ASC");
        }
    }

    private final Class<?> entityType;
    private final String tableName;
    /**
     * Replaced, not combined, by each where call; and and or add terms to it.
     */
    private WhereBuilder whereBuilder;
    private List<OrderBy> orderByList;
    private int limit;
    private int offset;
    private String tail;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
        this.tableName = Table.get(entityType).tableName;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String column, String op, Object value) {
        this.whereBuilder = WhereBuilder.create(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        if (whereBuilder == null) {
            // With no condition yet, the first term starts a new clause and the conjunction is
            // dropped.
            return where(column, op, value);
        }
        whereBuilder.and(column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        if (whereBuilder == null) {
            return where(column, op, value);
        }
        whereBuilder.or(column, op, value);
        return this;
    }

    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    public Selector orderBy(String column, boolean desc) {
        if (orderByList == null) {
            orderByList = new ArrayList<>(2);
        }
        orderByList.add(new OrderBy(column, desc));
        return this;
    }

    /** A clause of the caller's own, written after WHERE and ORDER BY (e.g. "ORDER BY a DESC"). */
    public Selector append(String clause) {
        // A second call replaces the earlier clause.
        this.tail = clause;
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public List<OrderBy> getOrderByList() {
        return orderByList;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    /** The SELECT statement, with its values bound as parameters. */
    public SqlInfo toSqlInfo() {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
        SqlInfo info = new SqlInfo();
        // WHERE and its arguments are added only when the clause text is non-empty.
        if (whereBuilder != null && whereBuilder.getWhereItemSize() >= 0 && whereBuilder.toString().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder.toString());
            info.addBindArgs(whereBuilder.getArgs());
        }
        if (orderByList != null && !orderByList.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderByList.size(); i++) {
                sql.append(i == 0 ? "" : ",").append(orderByList.get(i));
            }
        }
        if (tail != null && tail.trim().length() > 0) {
            sql.append(' ').append(tail.trim());
        }
        // A limit of 0 or less means no limit. The offset is written only after a LIMIT, because
        // SQLite accepts OFFSET only there. For example, where("a", "=", 1), orderBy("b", true),
        // limit(10) and offset(20) give SELECT * FROM "T" WHERE "a" = ? ORDER BY "b" DESC LIMIT 10
        // OFFSET 20, with the argument 1.
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
            if (offset > 0) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        info.setSql(sql.toString());
        return info;
    }

    @Override
    public String toString() {
        return toSqlInfo().getSql();
    }
}
