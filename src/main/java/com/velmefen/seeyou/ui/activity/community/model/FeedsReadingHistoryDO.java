package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.common.database.BaseDO;

/** A topic or special topic of the feed that was read, and when (one row per topic and type). */
public class FeedsReadingHistoryDO extends BaseDO {
    private static final long serialVersionUID = 1L;

    public int topicId;
    /** HistoryType.value() */
    public int type;
    public long lastTime;

    public FeedsReadingHistoryDO() {
    }

    public FeedsReadingHistoryDO(int topicId, HistoryType type) {
        this.topicId = topicId;
        this.type = type.value();
        this.lastTime = System.currentTimeMillis();
    }

    public enum HistoryType {
        TOPIC(1), SPECAIL_TOPIC(2);

        private final int value;

        HistoryType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
