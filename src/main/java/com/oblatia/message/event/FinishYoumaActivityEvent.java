package com.oblatia.message.event;

/** Posted on EventBus to close the notice account's message list. */
public class FinishYoumaActivityEvent {
}
