// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): an inbound handler that passes every event on
// to the next inbound handler toward the tail; subclasses override what they handle.
package com.qiyukf.basesdk.net.socket.handler;

import com.qiyukf.basesdk.net.socket.channel.ChannelHandlerContext;

public class BaseInboundHandler implements InboundHandler {
    protected ChannelHandlerContext ctx;

    @Override
    public void attachContext(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public void channelActive() {
        InboundHandler next = ctx.nextInboundHandler();
        if (next != null) {
            next.channelActive();
        }
    }

    @Override
    public void channelInactive() {
        InboundHandler next = ctx.nextInboundHandler();
        if (next != null) {
            next.channelInactive();
        }
    }

    @Override
    public void channelRead(Object msg) {
        InboundHandler next = ctx.nextInboundHandler();
        if (next != null) {
            next.channelRead(msg);
        }
    }

    @Override
    public void channelReadComplete() {
        InboundHandler next = ctx.nextInboundHandler();
        if (next != null) {
            next.channelReadComplete();
        }
    }

    @Override
    public void exceptionCaught(Throwable cause) {
        if (ctx.next() != null && ctx.next().handler() != null) {
            ctx.next().handler().exceptionCaught(cause);
        }
    }
}
