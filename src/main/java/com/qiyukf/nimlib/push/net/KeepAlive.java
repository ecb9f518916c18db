/*
 * Tracks when the connection last sent and received data, and runs a periodic check on its own
 * handler thread. start() resets the timestamps and schedules the first check after 180s, and
 * update() records traffic as it happens. When the link goes idle, the check marks a heartbeat as
 * pending, calls onIdle() and checks again 15s later. If nothing has been received by then, it
 * calls onTimeout(). Subclasses supply both callbacks.
 */
package com.qiyukf.nimlib.push.net;

import android.os.Handler;
import android.os.SystemClock;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.basesdk.utils.Handlers;

/**
 * 保活
 */

public class KeepAlive {

    /**
     * 心跳间隔（180s）
     */
    private static final long KEEP_ALIVE_TIMEOUT = 180 * 1000L;

    /**
     * 心跳重试间隔（15s）
     */
    private static final long KEEP_ALIVE_BACKOFF = 15 * 1000L;

    private Handler keepAliveHandler;

    /**
     * 上次收的时间点
     */
    private long timeReceived;

    /**
     * 上次发的时间点
     */
    private long timeSent;

    /**
     * 发出心跳的时间点, 非0表示正在等待心跳应答
     */
    private long timeKeepAlive;

    /**
     * Reposts itself after each idle check, so checks continue until a timeout, stop() or a new
     * start().
     */
    private Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();

            if (timeKeepAlive == 0) {
                // 没有待应答的心跳
                if (now - timeReceived >= KEEP_ALIVE_TIMEOUT || now - timeSent >= KEEP_ALIVE_TIMEOUT + KEEP_ALIVE_BACKOFF) {
                    timeKeepAlive = SystemClock.elapsedRealtime();
                    onIdle();

                    // 再次check心跳应答
                    keepAliveHandler.postDelayed(keepAliveRunnable, KEEP_ALIVE_BACKOFF);
                } else {
                    // Waits until the sooner deadline, but never less than 5s; e.g. sent 100s ago
                    // and received 170s ago gives min(95s, 10s) = 10s.
                    long delta = Math.max(
                            Math.min(
                                    (KEEP_ALIVE_TIMEOUT + KEEP_ALIVE_BACKOFF) - (now - timeSent),
                                    KEEP_ALIVE_TIMEOUT - (now - timeReceived)),
                            KEEP_ALIVE_BACKOFF / 3);
                    keepAliveHandler.postDelayed(keepAliveRunnable, delta);
                }
            } else {
                // 心跳超时
                NimLog.core("reader idle timeout.");
                // Nothing is reposted here, so checks stop until start() runs again.
                onTimeout();
            }
        }
    };

    public final void start() {
        if (keepAliveHandler == null) {
            // Created once and reused by later start() calls.
            keepAliveHandler = Handlers.getInstance().newThreadHandler("NIM-Thread-KAHB");
        }
        timeReceived = SystemClock.elapsedRealtime();
        timeSent = SystemClock.elapsedRealtime();
        timeKeepAlive = 0L;
        keepAliveHandler.postDelayed(keepAliveRunnable, KEEP_ALIVE_TIMEOUT);
    }

    public final void stop() {
        if (keepAliveHandler != null) {
            keepAliveHandler.removeCallbacksAndMessages(null);
            // The handler is kept, so start() can reuse it after the reset.
            timeSent = 0;
            timeReceived = 0;
            timeKeepAlive = 0;
        }
    }

    public final void update(boolean sent) {
        long now = SystemClock.elapsedRealtime();
        if (sent) {
            timeSent = now;
        } else {
            timeReceived = now;
            // Any incoming data counts as the heartbeat reply and clears the pending state.
            timeKeepAlive = 0;
        }
    }

    /**
     * idle 发生时会回调，可由此发送心跳包保活
     */
    protected void onIdle() {

    }

    /**
     * 长时间收不到数据时回调，可由此处理连接无效，做重新连接
     */
    protected void onTimeout() {

    }
}
