/*
 * Configures and opens client socket connections that share one NioEventLoop, created along with
 * the Bootstrap. Callers set options, a timeout and a ChannelInitializer through chained setters.
 * Each connect call then creates a fresh NioSocketChannel and hands those settings to its
 * pipeline, which applies them on the event loop. destroy shuts down the shared loop for every
 * channel made by this instance.
 */
package com.qiyukf.basesdk.net.socket;

import android.util.SparseArray;

import com.qiyukf.basesdk.net.socket.channel.Channel;
import com.qiyukf.basesdk.net.socket.channel.ChannelFuture;
import com.qiyukf.basesdk.net.socket.channel.ChannelInitializer;
import com.qiyukf.basesdk.net.socket.channel.NioSocketChannel;
import com.qiyukf.basesdk.net.socket.handler.NioEventLoop;

public final class Bootstrap {

    /**
     * Each write takes the lock on the map itself. The same map object is passed to every connect.
     */
    private final SparseArray<Object> options = new SparseArray<Object>();
    private NioEventLoop eventLoop;
    private ChannelInitializer initializer;
    /**
     * Stays 0 unless connectionTimeout is called. The pipeline adds it to the current elapsed
     * realtime to schedule the connect timeout.
     */
    private long connectionTimeout;

    public Bootstrap() {
        eventLoop = new NioEventLoop();
    }

    private Channel newChannel() {
        return new NioSocketChannel(eventLoop);
    }

    public ChannelFuture connect(String host, int port) {
        // If no initializer was set, the pipeline's call to addControllers throws a
        // NullPointerException. That closes the channel and fails the returned future.
        return newChannel().pipeline().connect(host, port, options, initializer, connectionTimeout);
    }

    public Bootstrap connectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    public void destroy() {
        if (eventLoop != null) {
            eventLoop.shutdown();
        }
    }

    public <T> Bootstrap option(int key, T val) {
        // A null value removes the key instead of storing null, so option(key, null) clears a
        // previously set option.
        if (val == null) {
            synchronized (options) {
                options.remove(key);
            }
        } else {
            synchronized (options) {
                options.put(key, val);
            }
        }
        return this;
    }

    public Bootstrap setInitializer(ChannelInitializer initializer) {
        this.initializer = initializer;
        return this;
    }
}
