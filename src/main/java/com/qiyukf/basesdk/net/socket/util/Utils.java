/*
 * Helpers for socket channels: one picks the exception used to fail writes from the channel's
 * state, and the other submits tasks to an event loop so that a rejected submission does not
 * propagate.
 */
package com.qiyukf.basesdk.net.socket.util;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.basesdk.net.socket.channel.Channel;
import com.qiyukf.basesdk.net.socket.handler.NioEventLoop;

import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.util.concurrent.RejectedExecutionException;

public class Utils {
    /**
     * Preallocated shared instances, so each failure of a given kind returns the same exception
     * object.
     */
    static final ClosedChannelException CLOSED_CHANNEL_EXCEPTION = new ClosedChannelException();
    static final NotYetConnectedException NOT_YET_CONNECTED_EXCEPTION = new NotYetConnectedException();

    public static Exception cannotWriteException(Channel channel) {
        // Open but not active gives the not-yet-connected error, closed gives the closed-channel
        // error, and an active socket yields null.
        if (!channel.socket().isActive()) {
            if (channel.isOpen()) {
                return NOT_YET_CONNECTED_EXCEPTION;
            }
            return CLOSED_CHANNEL_EXCEPTION;
        }
        return null;
    }

    public static void executeIn(NioEventLoop eventLoop, Runnable task) {
        try {
            eventLoop.execute(task);
        } catch (RejectedExecutionException e) {
            NimLog.e("socket", "execute task in terminated event loog");
        }
    }
}
