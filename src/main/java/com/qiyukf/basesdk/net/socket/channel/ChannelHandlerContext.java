/*
 * Node of the pipeline's doubly linked handler chain. It holds its pipeline, its neighbour links,
 * and whether its handler takes inbound events, outbound operations or both. Inbound lookups walk
 * next toward the tail and outbound lookups walk prev toward the head, each skipping nodes of the
 * other kind. Subclasses supply the handler itself.
 */
package com.qiyukf.basesdk.net.socket.channel;

import com.qiyukf.basesdk.net.socket.handler.ChannelHandler;
import com.qiyukf.basesdk.net.socket.handler.InboundHandler;
import com.qiyukf.basesdk.net.socket.handler.OutboundHandler;

public abstract class ChannelHandlerContext {

    private boolean inbound;
    private boolean outbound;
    protected ChannelPipeline pipeline;
    /**
     * The pipeline sets these links when it inserts a context. They are volatile so a walk from
     * another thread sees the latest neighbours.
     */
    volatile ChannelHandlerContext next;
    volatile ChannelHandlerContext prev;

    public ChannelHandlerContext(ChannelPipeline pipeline, String name, boolean inbound, boolean outbound) {
        this.pipeline = pipeline;
        this.inbound = inbound;
        this.outbound = outbound;
    }

    public abstract ChannelHandler handler();

    public Channel channel() {
        return pipeline.channel();
    }

    public boolean inbound() {
        return inbound;
    }

    public ChannelHandlerContext next() {
        return next;
    }

    public ChannelHandlerContext nextInboundContext() {
        // The walk starts at next, not at this context, so a handler calling this finds the
        // following inbound node. It returns null when none is left before the end of the chain.
        for (ChannelHandlerContext ctx = next(); ctx != null; ctx = ctx.next()) {
            if (!ctx.inbound()) {
                continue;
            }
            return ctx;
        }
        return null;
    }

    public InboundHandler nextInboundHandler() {
        ChannelHandlerContext ctx = nextInboundContext();
        if (ctx == null) {
            return null;
        }
        // The cast relies on the inbound flag being set only for InboundHandler instances, as
        // DefaultChannelHandlerContext does.
        return (InboundHandler) ctx.handler();
    }

    public ChannelHandlerContext nextOutboundContext() {
        // Walks toward the head. From the tail, for example, it passes over inbound-only nodes and
        // stops at the last outbound handler added, or at the head itself.
        for (ChannelHandlerContext ctx = prev(); ctx != null; ctx = ctx.prev()) {
            if (!ctx.outbound()) {
                continue;
            }
            return ctx;
        }
        return null;
    }

    public OutboundHandler nextOutboundHandler() {
        ChannelHandlerContext ctx = nextOutboundContext();
        if (ctx == null) {
            return null;
        }
        return (OutboundHandler) ctx.handler();
    }

    public boolean outbound() {
        return outbound;
    }

    public ChannelHandlerContext prev() {
        return prev;
    }
}
