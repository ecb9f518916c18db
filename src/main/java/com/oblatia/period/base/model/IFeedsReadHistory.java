package com.oblatia.period.base.model;

/**
 * A feed item whose reading is remembered (FeedsReadHistoryController): it is told apart by its id
 * and type, and is marked read when the history holds it.
 */
public interface IFeedsReadHistory {

    int getFeedsId();

    int getFeedsType();

    void setReadStatus(boolean hasRead);
}
