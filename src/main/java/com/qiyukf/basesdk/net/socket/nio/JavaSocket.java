/*
 * Wraps a non-blocking NIO SocketChannel for a Channel. init opens it and applies options,
 * register attaches it to a selector with no interest ops, and doConnect and finishConnect
 * complete the connection. writeAndFlush appends a buffer and its future to a FIFO queue, flush
 * drains the queue from the head, and doFlush writes until the buffer is empty or the socket stops
 * accepting bytes. After a partial write, either OP_WRITE is set on the selection key or flush is
 * reposted to the channel's event loop, so register must run before connecting or flushing.
 */
package com.qiyukf.basesdk.net.socket.nio;

import android.util.SparseArray;

import com.qiyukf.basesdk.net.socket.channel.Channel;
import com.qiyukf.basesdk.net.socket.channel.ChannelFuture;
import com.qiyukf.basesdk.net.socket.util.Utils;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class JavaSocket {
    private static final int WRITE_SPIN_COUNT = 16;
    private SocketChannel javaChannel;
    private SelectionKey selectionKey;
    private boolean inFlush = false;
    /**
     * Pending writes in arrival order; an entry is removed only after its buffer is fully written
     * and its future is marked successful.
     */
    private final List<FlushData> outBuffers = new LinkedList();
    private Channel channel;

    private static class FlushData {
        ByteBuffer buffer;
        ChannelFuture future;

        FlushData(ByteBuffer buffer, ChannelFuture future) {
            this.buffer = buffer;
            this.future = future;
        }
    }

    public JavaSocket(Channel channel) {
        this.channel = channel;
    }

    /**
     * Returns true only when the buffer is fully written and the future succeeded; false leaves
     * the entry at the head of the queue for a later flush.
     */
    private boolean doFlush(ByteBuffer buffer, ChannelFuture future) {
        if (buffer.remaining() == 0) {
            future.setSuccess(null);
            return true;
        }
        try {
            // true: the socket accepted nothing, wait for OP_WRITE; false: spin count used up, retry later
            boolean setOpWrite = true;
            // The counter runs from 9 up to 16, so each attempt makes at most seven write calls
            // before yielding.
            int writeSpinCount = 9;
            while (true) {
                if (writeSpinCount >= 16) {
                    setOpWrite = false;
                    break;
                }
                // A zero-byte write means the socket send buffer is full, so spinning further
                // would not help.
                if (this.javaChannel.write(buffer) == 0) {
                    break;
                }
                if (buffer.remaining() <= 0) {
                    future.setSuccess(null);
                    return true;
                }
                writeSpinCount++;
            }
            incompleteWrite(setOpWrite);
            return false;
        } catch (Throwable throwable) {
            // Errors are reported to the pipeline; the future is not completed here.
            this.channel.pipeline().fireChannelException(throwable);
            return false;
        }
    }

    private void incompleteWrite(boolean setOpWrite) {
        if (setOpWrite) {
            // 4 is SelectionKey.OP_WRITE, so the selector reports when the socket can take more
            // bytes.
            this.selectionKey.interestOps(4);
        } else {
            // Reposting instead of looping lets other tasks on the event loop run between write
            // batches.
            this.channel.eventLoop().execute(new Runnable() {
                @Override
                public void run() {
                    JavaSocket.this.flush();
                }
            });
        }
    }

    /**
     * Unknown option keys are ignored, and the result is true in every case.
     */
    private <T> boolean setOption(int option, Object value) throws SocketException {
        if (option == 4098) {
            this.javaChannel.socket().setReceiveBufferSize(((Integer) value).intValue());
        } else if (option == 4097) {
            this.javaChannel.socket().setSendBufferSize(((Integer) value).intValue());
        } else if (option == 1) {
            this.javaChannel.socket().setTcpNoDelay(((Boolean) value).booleanValue());
        } else if (option == 8) {
            this.javaChannel.socket().setKeepAlive(((Boolean) value).booleanValue());
        } else if (option == 4) {
            this.javaChannel.socket().setReuseAddress(((Boolean) value).booleanValue());
        } else if (option == 128) {
            // A positive value enables linger with that timeout in seconds; zero or a negative
            // value disables it.
            int soLinger = ((Integer) value).intValue();
            this.javaChannel.socket().setSoLinger(soLinger > 0, soLinger);
        } else if (option == 3) {
            this.javaChannel.socket().setTrafficClass(((Integer) value).intValue());
        }
        return true;
    }

    private void setOptions(SparseArray<Object> options) throws SocketException {
        for (int i = 0; i < options.size(); i++) {
            setOption(options.keyAt(i), options.valueAt(i));
        }
    }

    public void close() throws IOException {
        this.javaChannel.close();
        // Queued writes that never went out are failed with the exception from
        // Utils.cannotWriteException and then dropped.
        for (FlushData data : this.outBuffers) {
            data.future.setFailure(Utils.cannotWriteException(this.channel));
        }
        this.outBuffers.clear();
    }

    public void closeForcibly() {
    }

    public boolean connect(SocketAddress remoteAddress) throws Exception {
        return doConnect(remoteAddress);
    }

    protected boolean doConnect(SocketAddress remoteAddress) throws Exception {
        try {
            boolean connected = this.javaChannel.connect(remoteAddress);
            if (!connected) {
                // 8 is SelectionKey.OP_CONNECT; a pending non-blocking connect is completed later
                // through finishConnect once the selector reports it.
                this.selectionKey.interestOps(8);
            }
            return connected;
        } catch (Throwable t) {
            try {
                // Closing here means a failed connect leaves no open socket behind.
                this.javaChannel.close();
            } catch (IOException ex) {
                // close failure is ignored, the original error is rethrown
            }
            throw t;
        }
    }

    public void finishConnect() throws Exception {
        if (!this.javaChannel.finishConnect()) {
            throw new Error();
        }
    }

    public void flush() {
        // Guards against re-entry: a nested call made while the queue is draining returns at once,
        // and the running loop picks up anything newly queued.
        if (this.inFlush) {
            return;
        }
        this.inFlush = true;
        while (!this.outBuffers.isEmpty()) {
            FlushData data = this.outBuffers.get(0);
            // Stopping at the first buffer that is not fully written keeps later buffers from
            // overtaking it.
            if (!doFlush(data.buffer, data.future)) {
                break;
            }
            this.outBuffers.remove(0);
        }
        this.inFlush = false;
    }

    public boolean inFlush() {
        return this.inFlush;
    }

    public <T> void init(SparseArray<Object> options) throws Exception {
        this.javaChannel = SelectorProvider.provider().openSocketChannel();
        // Non-blocking mode is required for selector registration and makes connect and write
        // return immediately.
        this.javaChannel.configureBlocking(false);
        setOptions(options);
    }

    public boolean isActive() {
        return this.javaChannel != null && this.javaChannel.isOpen() && this.javaChannel.isConnected();
    }

    public boolean isOpen() {
        return this.javaChannel != null && this.javaChannel.isOpen();
    }

    public int read(ByteBuffer byteBuffer) throws IOException {
        return this.javaChannel.read(byteBuffer);
    }

    public SelectionKey register(Selector selector, Channel channel) throws ClosedChannelException {
        // Interest ops start at 0 and the Channel is attached to the key; doConnect and
        // incompleteWrite set the interest later.
        this.selectionKey = this.javaChannel.register(selector, 0, channel);
        return this.selectionKey;
    }

    public void writeAndFlush(ByteBuffer buffer, ChannelFuture future) {
        // Queuing before flushing keeps bytes in order while earlier buffers are still pending.
        this.outBuffers.add(new FlushData(buffer, future));
        flush();
    }
}
