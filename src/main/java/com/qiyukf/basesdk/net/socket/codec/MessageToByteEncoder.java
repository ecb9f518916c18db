/*
 * Outbound handler that turns messages of one configured type into a ByteBuffer through the
 * subclass encode and passes that buffer on. Any other message is forwarded unchanged.
 */
package com.qiyukf.basesdk.net.socket.codec;

import com.qiyukf.basesdk.net.socket.channel.ChannelFuture;
import com.qiyukf.basesdk.net.socket.handler.BaseOutboundHandler;

import java.nio.ByteBuffer;

public abstract class MessageToByteEncoder<I> extends BaseOutboundHandler{
    private final Class<? extends  I> outboundMessageType;

    protected MessageToByteEncoder(Class<? extends I> outboundMessageType) {
        this.outboundMessageType = outboundMessageType;
    }

    /**
     * A null type accepts nothing, so every message then passes through unencoded.
     */
    public boolean acceptOutboundMessage(Object msg) throws Exception {
        return outboundMessageType != null && outboundMessageType.isInstance(msg);
    }

    @Override
    public void writeAndFlush(Object msg, ChannelFuture promise) {
        try {
            if (acceptOutboundMessage(msg)) {
                super.writeAndFlush(encode((I) msg), promise);
            } else {
                super.writeAndFlush(msg, promise);
            }
        } catch (EncoderException e) {
            // EncoderExceptions propagate as they are; any other failure, including one from
            // encode, is wrapped.
            throw e;
        } catch (Throwable e) {
            throw new EncoderException(e);
        }
    }

    protected abstract ByteBuffer encode(I msg) throws Exception;



}
