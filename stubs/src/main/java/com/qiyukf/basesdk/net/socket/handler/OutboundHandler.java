// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a handler of operations going out to the socket.
package com.qiyukf.basesdk.net.socket.handler;

import com.qiyukf.basesdk.net.socket.channel.ChannelFuture;

import java.net.SocketAddress;

public interface OutboundHandler extends ChannelHandler {
    /** True when connected at once; false when the connect completes later. */
    boolean connect(SocketAddress remote) throws Exception;

    void close(ChannelFuture future);

    void writeAndFlush(Object msg, ChannelFuture future);
}
