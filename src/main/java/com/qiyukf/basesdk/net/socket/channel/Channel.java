/*
 * Contract for a socket channel as the pipeline uses it. init receives the bootstrap options
 * before connecting, and the pipeline's close path ends in doClose with a future.
 */
package com.qiyukf.basesdk.net.socket.channel;

import android.util.SparseArray;

import com.qiyukf.basesdk.net.socket.handler.NioEventLoop;
import com.qiyukf.basesdk.net.socket.nio.JavaSocket;

import java.nio.channels.SelectionKey;

public interface Channel {
    void close();
    void doClose(ChannelFuture future);
    NioEventLoop eventLoop();
    void init(SparseArray<Object> options) throws Exception;
    boolean isOpen();
    ChannelPipeline pipeline();
    void read();
    SelectionKey selectionKey();
    JavaSocket socket();
    ChannelFuture writeAndFlush(Object msg);
}
