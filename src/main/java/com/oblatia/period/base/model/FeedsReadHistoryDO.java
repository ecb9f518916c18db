package com.oblatia.period.base.model;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * A row of the feeds reading history: the item (id and type) and when it was last read.
 */
public class FeedsReadHistoryDO extends BaseDO {
    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public long time;

    public FeedsReadHistoryDO() {
    }

    public FeedsReadHistoryDO(int id, int type, long time) {
        updateInfo(id, type, time);
    }

    public void updateInfo(int id, int type, long time) {
        this.id = id;
        this.type = type;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
}
