package com.oblatia.pullrefresh.listener;

import com.oblatia.pullrefresh.api.RefreshLayout;

/** Runs the refresh; call {@link RefreshLayout#finishRefresh()} when it is done. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
