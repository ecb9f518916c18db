package com.oblatia.framework.biz.push.msgprocess;

/**
 * Handles one socket or push message that a {@link PushMsgDispatcher} picked for it.
 */
public interface MsgProcessor {

    /**
     * Shows, stores or otherwise acts on the message this processor was made for. Called by
     * {@link QuavolixSocketReceiver} on its background task.
     */
    void process();
}
