package com.oblatia.message.ui.msg.xiaoyouzi;

import com.oblatia.message.model.MessageAdapterModel;

import java.util.List;

/**
 * Posted on EventBus with the assistant's stored messages, oldest first (getMessages(), null when
 * there are none); isLoadMore() tells an older page from the first load.
 */
public class XiaoyouziResultEvent {
    private final List<MessageAdapterModel> messages;
    private final boolean loadMore;

    public XiaoyouziResultEvent(List<MessageAdapterModel> messages, boolean loadMore) {
        this.messages = messages;
        this.loadMore = loadMore;
    }

    public List<MessageAdapterModel> getMessages() {
        return messages;
    }

    public boolean isLoadMore() {
        return loadMore;
    }
}
