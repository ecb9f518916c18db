package com.oblatia.pullrefresh.constant;

/** The steps of a pull to refresh, as the header is told of them. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
