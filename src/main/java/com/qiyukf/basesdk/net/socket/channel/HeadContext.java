/*
 * Fixed first node of every pipeline, acting as its own outbound handler and the point where
 * outbound operations reach the channel and socket. Connect and write go to the channel's socket,
 * and close goes to the channel's doClose. Exceptions are passed forward to the node after it. It
 * is never inbound, so inbound walks begin with the node after it.
 */
package com.qiyukf.basesdk.net.socket.channel;

import com.qiyukf.basesdk.net.socket.handler.ChannelHandler;
import com.qiyukf.basesdk.net.socket.handler.OutboundHandler;
import com.qiyukf.basesdk.net.socket.nio.JavaSocket;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

final class HeadContext extends ChannelHandlerContext implements OutboundHandler {

    private static final String HEAD_NAME = "HeadContext";

    HeadContext(ChannelPipeline pipeline) {
        super(pipeline, HEAD_NAME, false, true);
    }

    private JavaSocket socket() {
        return pipeline.channel().socket();
    }

    @Override
    public void attachContext(ChannelHandlerContext ctx) {

    }

    @Override
    public void close(ChannelFuture future) {
        pipeline.channel().doClose(future);
    }

    @Override
    public boolean connect(SocketAddress remote) throws Exception {
        return socket().connect(remote);
    }

    @Override
    public void exceptionCaught(Throwable cause) {
        // If there is no following node, or that node has no handler, the exception is dropped.
        if (next() == null || next().handler() == null) {
            return;
        }
        next().handler().exceptionCaught(cause);
    }

    @Override
    public ChannelHandler handler() {
        return this;
    }

    @Override
    public void writeAndFlush(Object message, ChannelFuture future) {
        // Only ByteBuffer messages reach the socket; anything else fails the future. Handlers must
        // therefore turn messages into a ByteBuffer before they reach the head.
        if (message instanceof ByteBuffer) {
            socket().writeAndFlush((ByteBuffer) message, future);
        } else {
            future.setFailure(new UnsupportedOperationException("Only ByteBuffer is supported"));
        }
    }
}
