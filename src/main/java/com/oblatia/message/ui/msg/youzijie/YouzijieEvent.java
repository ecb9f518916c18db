package com.oblatia.message.ui.msg.youzijie;

import com.oblatia.message.model.MessageYouzijieItem;

import java.util.List;

/**
 * Posted on EventBus with a page of the shop account's rows, oldest first (getItems()); isLoadMore() tells an older
 * page (load more) from the first one.
 */
public class YouzijieEvent {
    private final List<MessageYouzijieItem> items;
    private final boolean loadMore;

    public YouzijieEvent(List<MessageYouzijieItem> items, boolean loadMore) {
        this.items = items;
        this.loadMore = loadMore;
    }

    public List<MessageYouzijieItem> getItems() {
        return items;
    }

    public boolean isLoadMore() {
        return loadMore;
    }
}
