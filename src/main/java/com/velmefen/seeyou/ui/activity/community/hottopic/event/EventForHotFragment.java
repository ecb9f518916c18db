package com.velmefen.seeyou.ui.activity.community.hottopic.event;

import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopicModel;

/** A page of a hot subject's topics for one tab (requestId); isAppend when it is not the first page. */
public class EventForHotFragment {
    public boolean success;
    public HotTopicModel data;
    public boolean isAppend;
    public boolean isPullRefresh;
    public int requestId;

    public EventForHotFragment(boolean success, HotTopicModel data, boolean isAppend, boolean isPullRefresh, int requestId) {
        this.success = success;
        this.data = data;
        this.isAppend = isAppend;
        this.isPullRefresh = isPullRefresh;
        this.requestId = requestId;
    }
}
