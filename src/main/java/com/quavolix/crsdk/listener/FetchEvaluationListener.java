package com.quavolix.crsdk.listener;

import java.util.List;

/**
 * Answer to a request for the try-out (evaluation) feed: the items of the page and whether it
 * was the last page, or a failure.
 */
public interface FetchEvaluationListener {
    void onFetch(List<Object> data, boolean isEnd);

    void onFailure();
}
