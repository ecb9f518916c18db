/*
 * Room entity for one recorded SQL event in the DbBean table: database path and size, error code
 * and text, the statement, its run time, start moment and call count.
 */
package com.oblatia.common.apm.db.dbpref;

import androidx.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.MetricsBaseBean;

import java.util.ArrayList;

@Entity
@Proguard
public class DbBean extends MetricsBaseBean {

    /**
     * 数据库路径
     */
    public String dbPath = "";

    /**
     * 数据库大小
     */
    public long dbSize = 0L;

    /**
     * 错误代码
     */
    public int errorCode = 0;

    /**
     * 错误内容
     */
    public String error = "";

    /**
     * sql
     */
    public String sql = "";

    /**
     * sql 执行时间
     */
    public long execTime = 0;

    /**
     * sql 发生时刻
     */
    public long startTime;

    /**
     * sql 调用次数
     */
    public int count;

    @Override
    public Object[] toRow() {
        ArrayList<Object> items = new ArrayList<>();

        clearData();

        items.add(dbPath);
        items.add(dbSize);
        items.add(errorCode);
        items.add(error);
        items.add(sql);
        items.add(execTime);
        items.add(startTime);
        items.add(count);

        Object[] row = new Object[items.size()];
        items.toArray(row);
        return row;
    }

    @Override
    protected void clearData() {
    }

    @Override
    public String toString() {
        return String.format("sql 时间：%sms,sql: %s", execTime, sql);
    }
}
