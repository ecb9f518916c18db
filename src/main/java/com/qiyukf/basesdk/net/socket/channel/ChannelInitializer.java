/*
 * Callback through which the caller adds handlers to a new channel's pipeline. It runs on the
 * event loop after channel.init and before the connect.
 */
package com.qiyukf.basesdk.net.socket.channel;

public interface ChannelInitializer {

    void addControllers(ChannelPipeline pipeline);
}
