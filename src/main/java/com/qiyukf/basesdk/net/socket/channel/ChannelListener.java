/*
 * Callback that receives the future once it completes by success, failure or cancellation.
 */
package com.qiyukf.basesdk.net.socket.channel;

public interface ChannelListener {

    void onComplete(ChannelFuture future);
}
