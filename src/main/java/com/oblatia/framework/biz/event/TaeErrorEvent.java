package com.oblatia.framework.biz.event;

/**
 * Posted on the EventBus when the Taobao trade SDK fails to start, with the SDK's code and message.
 */
public class TaeErrorEvent {
    public final int code;
    public final String msg;

    public TaeErrorEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
