/*
 * Drives one channel's connect, read, write and close through a chain of handler contexts between
 * a fixed HeadContext and TailContext. Outbound operations start at the tail and walk toward the
 * head, whose HeadContext performs them on the socket. Inbound events start at the head and go to
 * the first inbound handler. A connect is posted to the event loop, where the channel is
 * initialised and handlers are added. Either the connect completes at once, or the pending future
 * and a timeout task wait until finishConnect, the timeout or fireChannelInactive resolves it,
 * whichever comes first.
 */
package com.qiyukf.basesdk.net.socket.channel;

import android.os.SystemClock;
import android.util.SparseArray;

import com.qiyukf.basesdk.net.socket.handler.ChannelHandler;
import com.qiyukf.basesdk.net.socket.handler.InboundHandler;
import com.qiyukf.basesdk.net.socket.handler.NioEventLoop;
import com.qiyukf.basesdk.net.socket.handler.OutboundHandler;
import com.qiyukf.basesdk.net.socket.util.Utils;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

public class ChannelPipeline {

    private Channel channel;
    private NioEventLoop eventLoop;
    private HeadContext head;
    private TailContext tail;
    /**
     * Non-null only while a non-blocking connect is pending. A second connect fails rather than
     * replacing it.
     */
    private ChannelFuture connectFuture;
    private DelayTask connectTimeoutTask;

    public ChannelPipeline(Channel channel, NioEventLoop eventLoop) {
        this.channel = channel;
        this.eventLoop = eventLoop;
        this.head = new HeadContext(this);
        this.tail = new TailContext(this);
        this.head.next = tail;
        this.tail.prev = head;
    }

    /**
     * Any earlier timeout is cancelled first, so only the newest one can fail the connect.
     */
    private void addConnectTimeoutTask(long timeoutMillis) {
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
        }
        // The deadline is absolute on the elapsed-realtime clock. For example, a 10000 ms timeout
        // requested at 5000 ms gives 15000.
        connectTimeoutTask = new DelayTask(SystemClock.elapsedRealtime() + timeoutMillis) {
            @Override
            public void run() {
                // cancel only sets a flag, so a task already queued still runs and must check it.
                // Once the connect is fulfilled, connectFuture is null and this call does nothing
                // anyway.
                if (!isCancelled()) {
                    fulfillConnectFuture(new ConnectException("connect timeout"));
                }
            }
        };
        eventLoop.postDelayed(connectTimeoutTask);
    }

    private void beginRead() {
        try {
            SelectionKey key = channel.selectionKey();
            // A cancelled or closed key has no interest set to change, so reading is simply not
            // started.
            if (!key.isValid()) {
                return;
            }
            final int interestOps = key.interestOps();
            // Adds OP_READ while keeping the existing interests. For example, interestOps
            // OP_CONNECT (8) becomes 9.
            if ((interestOps & SelectionKey.OP_READ) == 0) {
                key.interestOps(interestOps | SelectionKey.OP_READ);
            }
        } catch (final Exception e) {
            // The exception is reported to the handlers as a posted task, and the channel is
            // closed right away.
            eventLoop.execute(new Runnable() {
                @Override
                public void run() {
                    head.exceptionCaught(e);
                }
            });
            channel.close();
        }
    }

    private void doConnect(SocketAddress remote, ChannelFuture future, long timeoutMillis) {
        // The walk starts from the tail, so the outbound handler nearest the tail gets the connect
        // first. HeadContext is outbound, so the walk at least reaches it.
        ChannelHandlerContext ctx = tail.nextOutboundContext();
        if (ctx != null) {
            try {
                // True means the socket connected at once. False means the connect stays pending
                // until finishConnect, the timeout or inactivity.
                if (((OutboundHandler) ctx.handler()).connect(remote)) {
                    beginRead();
                    future.setSuccess(null);
                } else {
                    connectFuture = future;
                    addConnectTimeoutTask(timeoutMillis);
                }
            } catch (Exception e) {
                // An exception from the handler's connect fails the returned future directly.
                future.setFailure(e);
            }
        }
    }

    private void fulfillConnectFuture(Throwable cause) {
        ChannelFuture future = connectFuture;
        // connectFuture is cleared before completing. Whichever of finishConnect, the timeout or
        // channel inactivity comes first resolves the future, and later calls find null and do
        // nothing.
        connectFuture = null;
        if (future != null) {
            if (cause != null) {
                future.setFailure(cause);
            } else {
                future.setSuccess(null);
            }
        }
    }

    private void initChannel(SparseArray<Object> options, ChannelInitializer initializer) throws Exception {
        channel.init(options);
        // Runs after channel.init so handlers are added to an initialised channel. A throw from
        // either call is caught in connect, which closes the channel.
        initializer.addControllers(this);
    }

    public void addFirst(String name, ChannelHandler handler) {
        ChannelHandlerContext ctx = new DefaultChannelHandlerContext(this, name, handler);
        handler.attachContext(ctx);
        // Inserts right after the head. Since inbound events walk from the head, this handler
        // receives them before handlers added earlier.
        ctx.next = head.next;
        ctx.prev = head;
        head.next.prev = ctx;
        head.next = ctx;
    }

    public void addLast(String name, ChannelHandler handler) {
        ChannelHandlerContext ctx = new DefaultChannelHandlerContext(this, name, handler);
        handler.attachContext(ctx);
        // Inserts right before the tail. Since outbound operations walk from the tail, this
        // handler sees writes and connects before handlers added earlier.
        ctx.next = tail;
        ctx.prev = tail.prev;
        tail.prev.next = ctx;
        tail.prev = ctx;
    }

    public Channel channel() {
        return channel;
    }

    public void close() {
        if (eventLoop.inEventLoop()) {
            // A fresh future is made for the close, so callers of close get no handle on its
            // outcome.
            tail.nextOutboundHandler().close(new ChannelFuture(channel));
        } else {
            Utils.executeIn(eventLoop, new Runnable() {
                @Override
                public void run() {
                    tail.nextOutboundHandler().close(new ChannelFuture(channel));
                }
            });
        }
    }

    public ChannelFuture connect(final String host, final int port, final SparseArray<Object> options, final ChannelInitializer initializer, final long timeoutMillis) {
        final ChannelFuture future = new ChannelFuture(channel);
        // All connect work runs on the event loop, so the check and set of connectFuture below
        // happen on that thread.
        eventLoop.execute(new Runnable() {
            @Override
            public void run() {
                // A second connect made while one is pending is rejected with a ChannelException.
                if (connectFuture != null) {
                    future.setFailure(new ChannelException("Already in connection progress"));
                    return;
                }
                try {
                    initChannel(options, initializer);
                } catch (Throwable t) {
                    channel.close();
                    future.setFailure(t);
                    return;
                }
                // The address is built here on the event loop, after the handlers are installed.
                SocketAddress remote = new InetSocketAddress(host, port);
                doConnect(remote, future, timeoutMillis);
            }
        });
        return future;
    }

    public NioEventLoop eventLoop() {
        return eventLoop;
    }

    public void finishConnect() {
        try {
            // Throws if the pending connect failed, which sends the failure to the future in the
            // catch below.
            channel.socket().finishConnect();
            Throwable cause = null;
            // A null cause completes the pending future as a success.
            fulfillConnectFuture(cause);
            if (channel.socket().isActive()) {
                beginRead();
            }
        } catch (Throwable t) {
            fulfillConnectFuture(t);
        } finally {
            // The timeout is cancelled whatever the outcome, so a stale timeout task cannot fire
            // against a later connect.
            if (connectTimeoutTask != null) {
                connectTimeoutTask.cancel();
                connectTimeoutTask = null;
            }
            connectFuture = null;
        }
    }

    public void fireChannelException(Throwable cause) {
        head.exceptionCaught(cause);
    }

    /**
     * Also cancels a pending connect timeout and fails a pending connect, since the channel is gone.
     */
    void fireChannelInactive() {
        // Only the first inbound handler after the head is told. Passing the event on is up to
        // that handler.
        ChannelHandlerContext ctx = head.nextInboundContext();
        if (ctx != null) {
            ((InboundHandler) ctx.handler()).channelInactive();
        }
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
            connectTimeoutTask = null;
        }
        // Fails a connect that is still pending. If none is pending, connectFuture is null and
        // this does nothing.
        fulfillConnectFuture(new ConnectException("channel inactive"));
    }

    void fireChannelRead(ByteBuffer buf) {
        // Same dispatch rule as inactivity: only the first inbound handler is called with the
        // buffer.
        ChannelHandlerContext ctx = head.nextInboundContext();
        if (ctx != null) {
            ((InboundHandler) ctx.handler()).channelRead(buf);
        }
    }

    void fireChannelReadComplete() {
        ChannelHandlerContext ctx = head.nextInboundContext();
        if (ctx != null) {
            ((InboundHandler) ctx.handler()).channelReadComplete();
        }
    }

    public ChannelFuture writeAndFlush(final Object message) {
        // Each write gets its own future. The outbound handler completes it, or it is failed here
        // when the socket is inactive.
        ChannelFuture future = new ChannelFuture(channel);
        WriteTask task = new WriteTask(tail, message, future);
        Utils.executeIn(eventLoop, task);
        return future;
    }

    /**
     * Runs one write on the event loop, starting the outbound walk from the given context.
     */
    private class WriteTask implements Runnable {

        private ChannelHandlerContext ctx;
        private Object msg;
        private ChannelFuture future;

        public WriteTask(ChannelHandlerContext ctx, Object msg, ChannelFuture future) {
            super();
            this.ctx = ctx;
            this.msg = msg;
            this.future = future;
        }

        @Override
        public final void run() {
            try {
                write(ctx, msg, future);
            } finally {
                // References are dropped after the write, so a retained task does not keep the
                // message or future alive.
                ctx = null;
                msg = null;
                future = null;
            }
        }

        protected void write(ChannelHandlerContext ctx, Object msg, ChannelFuture future) {
            // An inactive socket fails the future at once, before any handler sees the message.
            if (!channel.socket().isActive()) {
                future.setFailure(Utils.cannotWriteException(channel));
                return;
            }
            OutboundHandler handler = ctx.nextOutboundHandler();
            if (handler != null) {
                handler.writeAndFlush(msg, future);
            }
        }
    }
}
