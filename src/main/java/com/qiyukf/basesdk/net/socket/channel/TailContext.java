/*
 * Last context of a channel pipeline, acting as its own inbound handler. Messages and exceptions
 * that no earlier handler consumed end here and are only logged, and the other events are ignored.
 */
package com.qiyukf.basesdk.net.socket.channel;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.basesdk.net.socket.handler.ChannelHandler;
import com.qiyukf.basesdk.net.socket.handler.InboundHandler;

final class TailContext extends ChannelHandlerContext implements InboundHandler {

    private static final String TAIL_NAME = "TailContext";

    TailContext(ChannelPipeline pipeline) {
        super(pipeline, TAIL_NAME, true, false);
    }

    @Override
    public ChannelHandler handler() {
        return this;
    }

    @Override
    public void channelActive() {

    }

    @Override
    public void channelInactive() {

    }

    /**
     * The message is logged at debug level and passed no further.
     */
    @Override
    public void channelRead(Object msg) {
        NimLog.d("DefaultChannelPipeline", "Discarded inbound message " + msg + "  that reached at the tail of the pipeline. " +
                "Please check your pipeline configuration.");
    }

    @Override
    public void channelReadComplete() {

    }

    /**
     * Logged at warn level with the cause; the exception is not rethrown.
     */
    @Override
    public void exceptionCaught(Throwable cause) {
        NimLog.w("DefaultChannelPipeline", "An exceptionCaught() event was fired, and it reached at the tail of the pipeline. It usually means the last handler in the "
                + "pipeline did not handle the exception.", cause);
    }

    @Override
    public void attachContext(ChannelHandlerContext ctx) {

    }



}
