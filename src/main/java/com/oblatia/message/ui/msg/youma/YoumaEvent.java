package com.oblatia.message.ui.msg.youma;

import com.oblatia.message.model.MessageAdapterModel;

import java.util.List;

/**
 * Posted on EventBus with a page of the notice account's messages, oldest first (getMessages(), null when
 * none could be read); isLoadMore() tells an older page (load more) from the first one.
 */
public class YoumaEvent {
    private final List<MessageAdapterModel> messages;
    private final boolean loadMore;

    public YoumaEvent(List<MessageAdapterModel> messages, boolean loadMore) {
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
