// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): one thread that owns a Selector, runs the tasks
// handed to it in order, runs DelayTasks when their elapsed-realtime is due, and passes the
// readiness of each registered channel on (connect finished, writable, readable).
package com.qiyukf.basesdk.net.socket.handler;

import android.os.SystemClock;

import com.qiyukf.basesdk.net.socket.channel.Channel;
import com.qiyukf.basesdk.net.socket.channel.DelayTask;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionException;

/**
 * The constructor starts a daemon thread that repeats four steps: it runs due DelayTasks, then
 * selects, then handles the ready keys, then drains the queued tasks. The select waits until the
 * next delay is due, waits with no limit when no delay is queued, and does not wait when tasks are
 * queued. execute and postDelayed throw once shut down, and they wake the selector when called off
 * the loop thread. A write-ready key is set back to read-only interest before the flush. An
 * IOException ends the loop and closes the selector.
 */
public class NioEventLoop {
    private final Selector selector;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PriorityQueue<DelayTask> delayed = new PriorityQueue<>();
    private final Thread thread;
    private volatile boolean shutdown;

    public NioEventLoop() {
        try {
            selector = Selector.open();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        thread = new Thread(this::loop, "NioEventLoop");
        thread.setDaemon(true);
        thread.start();
    }

    public Selector selector() {
        return selector;
    }

    public int selectNow() throws IOException {
        return selector.selectNow();
    }

    public boolean inEventLoop() {
        return Thread.currentThread() == thread;
    }

    public void execute(Runnable task) {
        if (shutdown) {
            throw new RejectedExecutionException("event loop shut down");
        }
        tasks.add(task);
        if (!inEventLoop()) {
            selector.wakeup();
        }
    }

    public void postDelayed(DelayTask task) {
        if (shutdown) {
            throw new RejectedExecutionException("event loop shut down");
        }
        synchronized (delayed) {
            delayed.add(task);
        }
        if (!inEventLoop()) {
            selector.wakeup();
        }
    }

    public void shutdown() {
        shutdown = true;
        selector.wakeup();
    }

    private void loop() {
        try {
            while (!shutdown) {
                long wait = runDueTasks();
                if (tasks.isEmpty()) {
                    selector.select(wait);
                } else {
                    selector.selectNow();
                }
                Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                while (it.hasNext()) {
                    SelectionKey key = it.next();
                    it.remove();
                    processKey(key);
                }
                Runnable task;
                while ((task = tasks.poll()) != null) {
                    task.run();
                }
            }
        } catch (IOException e) {
            shutdown = true;
        } finally {
            try {
                selector.close();
            } catch (IOException ignored) {
                // closing on the way out
            }
        }
    }

    /** Runs the due delay tasks; returns how long to wait for the next (0: no limit). */
    private long runDueTasks() {
        while (true) {
            DelayTask due;
            synchronized (delayed) {
                DelayTask head = delayed.peek();
                if (head == null) {
                    return 0;
                }
                long left = head.getExecuteTime() - SystemClock.elapsedRealtime();
                if (left > 0) {
                    return left;
                }
                due = delayed.poll();
            }
            if (!due.isCancelled()) {
                due.run();
            }
        }
    }

    private void processKey(SelectionKey key) {
        Channel channel = (Channel) key.attachment();
        if (!key.isValid()) {
            channel.close();
            return;
        }
        int ready = key.readyOps();
        if ((ready & SelectionKey.OP_CONNECT) != 0) {
            key.interestOps(key.interestOps() & ~SelectionKey.OP_CONNECT);
            channel.pipeline().finishConnect();
        }
        if ((ready & SelectionKey.OP_WRITE) != 0) {
            key.interestOps(SelectionKey.OP_READ);
            channel.socket().flush();
        }
        if ((ready & SelectionKey.OP_READ) != 0) {
            channel.read();
        }
    }
}
