/*
 * Holds one boolean, set in the constructor and never changed afterward, that tells the receiver
 * whether a refresh is needed; toString labels it mNeedRefresh.
 */
package com.oblatia.ucoin.eventbusmessage;

public class FantasyRefreshUCoinMessage {
    private boolean needRefresh = false;

    public FantasyRefreshUCoinMessage(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean getNeedRefresh() {
        return needRefresh;
    }

    @Override
    public String toString() {
        return "FantasyRefreshUCoinMessage{" +
                "mNeedRefresh=" + needRefresh +
                '}';
    }
}
