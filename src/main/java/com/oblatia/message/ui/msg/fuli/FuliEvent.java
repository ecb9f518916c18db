package com.oblatia.message.ui.msg.fuli;

import com.oblatia.message.model.MessageAdapterModel;

import java.util.List;

/**
 * Posted on EventBus with the welfare box's stored messages (getList(), null when there are
 * none); isLoadMore() tells an older page from the first load.
 */
public class FuliEvent {
    private final List<MessageAdapterModel> list;
    private final boolean loadMore;

    public FuliEvent(List<MessageAdapterModel> list, boolean loadMore) {
        this.list = list;
        this.loadMore = loadMore;
    }

    public List<MessageAdapterModel> getList() {
        return list;
    }

    public boolean isLoadMore() {
        return loadMore;
    }
}
