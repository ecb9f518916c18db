// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): an outbound handler that passes every operation
// on to the next outbound handler toward the head (the socket); subclasses override what they handle.
package com.qiyukf.basesdk.net.socket.handler;

import com.qiyukf.basesdk.net.socket.channel.ChannelFuture;
import com.qiyukf.basesdk.net.socket.channel.ChannelHandlerContext;

import java.net.SocketAddress;

public class BaseOutboundHandler implements OutboundHandler {
    protected ChannelHandlerContext ctx;

    @Override
    public void attachContext(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public boolean connect(SocketAddress remote) throws Exception {
        return ctx.nextOutboundHandler().connect(remote);
    }

    @Override
    public void close(ChannelFuture future) {
        ctx.nextOutboundHandler().close(future);
    }

    @Override
    public void writeAndFlush(Object msg, ChannelFuture future) {
        ctx.nextOutboundHandler().writeAndFlush(msg, future);
    }

    @Override
    public void exceptionCaught(Throwable cause) {
        if (ctx.next() != null && ctx.next().handler() != null) {
            ctx.next().handler().exceptionCaught(cause);
        }
    }
}
