// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a handler in a ChannelPipeline.
package com.qiyukf.basesdk.net.socket.handler;

import com.qiyukf.basesdk.net.socket.channel.ChannelHandlerContext;

public interface ChannelHandler {
    /** Called once when the handler is added, with the context that links it into the pipeline. */
    void attachContext(ChannelHandlerContext ctx);

    void exceptionCaught(Throwable cause);
}
