package com.oblatia.sdk.common.database;

import com.oblatia.sdk.common.database.annotation.Id;

import java.io.Serializable;

/**
 * Base of stored entities: the row key "columnId" the database assigns.
 */
public class BaseDO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id(column = "columnId")
    public int columnId;

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }
}
