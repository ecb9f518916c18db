/*
 * Connects one JavaSocket to a ChannelPipeline and its NioEventLoop's selector. init configures
 * the socket and registers it, keeping the SelectionKey. read drains the socket into the pipeline
 * as raw buffers. close goes through the pipeline, while doClose shuts the socket, completes
 * closeFuture once, fires channelInactive on the event loop and cancels the key.
 */
package com.qiyukf.basesdk.net.socket.channel;

import android.util.SparseArray;

import com.qiyukf.basesdk.net.socket.handler.NioEventLoop;
import com.qiyukf.basesdk.net.socket.nio.JavaSocket;
import com.qiyukf.basesdk.net.socket.util.Utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

public class NioSocketChannel implements Channel {

    private ChannelPipeline pipeline;

    private JavaSocket socket;

    private volatile SelectionKey selectionKey;

    private ChannelFuture closeFuture;

    public NioSocketChannel(NioEventLoop eventLoop) {
        this.pipeline = new ChannelPipeline(this, eventLoop);
        this.socket = new JavaSocket(this);
        this.closeFuture = new ChannelFuture(this);
    }

    @Override
    public void init(SparseArray<Object> config) throws Exception {
        socket().init(config);
        openSelector();
    }

    @Override
    public JavaSocket socket() {
        return socket;
    }

    @Override
    public NioEventLoop eventLoop() {
        return pipeline.eventLoop();
    }

    @Override
    public SelectionKey selectionKey() {
        return selectionKey;
    }

    public void setSelectionKey(SelectionKey selectionKey) {
        this.selectionKey = selectionKey;
    }

    @Override
    public boolean isOpen() {
        return socket.isOpen();
    }

    @Override
    public ChannelPipeline pipeline() {
        return pipeline;
    }

    /**
     * Each pass fills a fresh 1024-byte buffer and fires it without flipping it. Reading continues
     * only while a buffer comes back full, up to 16 passes. With 2500 bytes waiting, the passes
     * read 1024, 1024 and 452, so three channelRead events come before one channelReadComplete.
     */
    @Override
    public void read() {
        boolean close = false;
        try {
            int read;
            int amounts = 1024;
            int readCount = 0;
            do {
                ByteBuffer readBuffer = ByteBuffer.allocate(amounts);
                read = socket.read(readBuffer);
                // Zero bytes ends reading; only a negative count, meaning end of stream, marks the
                // channel for closing.
                if (read <= 0) {
                    close = read < 0;
                    break;
                }
                pipeline.fireChannelRead(readBuffer);
                readCount++;
            } while (read >= amounts && readCount < 16);
            pipeline.fireChannelReadComplete();
            if (close && isOpen()) {
                close();
            }
        } catch (Throwable e) {
            handleReadException(e, close);
        }
    }

    private void handleReadException(Throwable e, boolean isClose) {
        pipeline.fireChannelReadComplete();
        pipeline.fireChannelException(e);
        // Closes when end of stream was seen or the failure is an IOException; other exceptions
        // leave the channel open.
        if (isOpen() && (isClose || e instanceof IOException)) {
            close();
        }
    }

    @Override
    public void close() {
        pipeline.close();
    }

    @Override
    public void doClose(final ChannelFuture future) {
        // During a flush, closing is put off by queueing another close() on the event loop.
        if (socket().inFlush()) {
            eventLoop().execute(new Runnable() {
                @Override
                public void run() {
                    NioSocketChannel.this.close();
                }
            });
            return;
        }
        // A completed closeFuture turns repeat calls into no-ops.
        if (closeFuture.isDone()) {
            return;
        }
        // Read before closing so that channelInactive fires only when the socket goes from active
        // to inactive.
        boolean active = socket.isActive();

        try {
            socket().close();
            closeFuture.setSuccess(null);
        } catch (Throwable t) {
            closeFuture.setFailure(t);
        } finally {
            if (active && !socket().isActive()) {
                Utils.executeIn(eventLoop(), new Runnable() {
                    @Override
                    public void run() {
                        NioSocketChannel.this.pipeline.fireChannelInactive();
                    }
                });
            }
            selectionKey.cancel();
        }

    }

    @Override
    public ChannelFuture writeAndFlush(Object message) {
        return pipeline.writeAndFlush(message);
    }

    /**
     * On CancelledKeyException, selectNow lets the selector drop cancelled keys and registration
     * is retried once; a second failure is rethrown.
     */
    private void openSelector() throws IOException {
        boolean selectNowAlreadyTried = false;
        for (; ; ) {
            try {
                selectionKey = socket().register(eventLoop().selector(), this);
                return;
            } catch (CancelledKeyException e) {
                if (selectNowAlreadyTried) {
                    throw e;
                }
                eventLoop().selectNow();
                selectNowAlreadyTried = true;
            }
        }
    }

}
