/*
 * Wraps a user handler as a pipeline node, deriving its inbound and outbound flags from the
 * handler interfaces it implements. A handler that implements both interfaces receives events in
 * both directions.
 */
package com.qiyukf.basesdk.net.socket.channel;

import com.qiyukf.basesdk.net.socket.handler.ChannelHandler;
import com.qiyukf.basesdk.net.socket.handler.InboundHandler;
import com.qiyukf.basesdk.net.socket.handler.OutboundHandler;

public class DefaultChannelHandlerContext extends ChannelHandlerContext {

    private ChannelHandler handler;

    public DefaultChannelHandlerContext(ChannelPipeline pipeline, String name, ChannelHandler handler) {
        super(pipeline, name, handler instanceof InboundHandler, handler instanceof OutboundHandler);
        this.handler = handler;
    }

    @Override
    public ChannelHandler handler() {
        return handler;
    }
}
