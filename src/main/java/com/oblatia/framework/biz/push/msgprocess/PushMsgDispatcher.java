package com.oblatia.framework.biz.push.msgprocess;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Chooses the processors for a message that {@link QuavolixSocketReceiver} received.
 */
public interface PushMsgDispatcher {

    /**
     * @param key    the "socket_key" extra of the broadcast (the message's leap type)
     * @param intent the broadcast, with the message under "socket_data"
     * @return the processors to run in order, or null when no one handles the message
     */
    List<MsgProcessor> dispatch(Context context, int key, Intent intent);
}
