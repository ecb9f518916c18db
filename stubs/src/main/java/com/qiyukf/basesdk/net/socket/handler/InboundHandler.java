// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a handler of events coming in from the socket.
package com.qiyukf.basesdk.net.socket.handler;

public interface InboundHandler extends ChannelHandler {
    void channelActive();

    void channelInactive();

    void channelRead(Object msg);

    void channelReadComplete();
}
