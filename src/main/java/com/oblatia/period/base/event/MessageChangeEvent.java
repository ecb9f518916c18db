package com.oblatia.period.base.event;

/** Posted on EventBus when the user's messages changed: unread counts are read again. */
public class MessageChangeEvent {
}
