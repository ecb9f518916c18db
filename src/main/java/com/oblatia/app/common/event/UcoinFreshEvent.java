package com.oblatia.app.common.event;

/**
 * Posted when the user's coin total changes; isRefresh asks the coin pages to reload. The total is
 * readable under each name its receivers use.
 */
public class UcoinFreshEvent {

    public final boolean isRefresh;
    public final int ucoin;
    public final int coinNum;
    public final int count;

    public UcoinFreshEvent(boolean isRefresh, int ucoin) {
        this.isRefresh = isRefresh;
        this.ucoin = ucoin;
        this.coinNum = ucoin;
        this.count = ucoin;
    }
}
