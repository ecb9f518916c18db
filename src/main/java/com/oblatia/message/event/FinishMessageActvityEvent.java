package com.oblatia.message.event;

/** Posted on EventBus to close the message centre. */
public class FinishMessageActvityEvent {
}
