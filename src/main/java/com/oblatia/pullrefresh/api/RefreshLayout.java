package com.oblatia.pullrefresh.api;

import com.oblatia.pullrefresh.listener.OnRefreshListener;

/** A layout whose content can be pulled down to refresh. */
public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends the refresh: the header shows it finished, then slides away. */
    RefreshLayout finishRefresh();
}
