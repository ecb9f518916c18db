package com.oblatia.message.event;

import com.oblatia.message.model.MessageAdapterModel;

import java.util.List;

/** Posted on EventBus with the chat list's rows: one per chat session, newest first. */
public class AccountsListEvent {
    public final List<MessageAdapterModel> accounts;

    public AccountsListEvent(List<MessageAdapterModel> accounts) {
        this.accounts = accounts;
    }
}
