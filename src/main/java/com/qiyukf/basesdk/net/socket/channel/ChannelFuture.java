/*
 * Tracks the outcome of one asynchronous channel operation and notifies registered listeners once
 * it completes. Completion comes from setSuccess, setFailure or cancel, and each of these
 * schedules listener notification on the channel's event loop. When the caller is already on that
 * loop, notification runs directly. The notified flag, shared under the object lock, tells
 * addListener whether notification has already happened. In that case a newly added listener is
 * called on its own.
 */
package com.qiyukf.basesdk.net.socket.channel;

import com.qiyukf.basesdk.net.socket.handler.NioEventLoop;
import com.qiyukf.basesdk.net.socket.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChannelFuture {

    /**
     * Sentinels stored in result. SUCCESS stands in for a null success value so isDone still turns
     * true, and CANCELED marks cancel, which isSuccess treats as not successful.
     */
    private static final Result SUCCESS = new Result("SUCCESS");
    private static final Result CANCELED = new Result("CANCELED");

    private Channel channel;
    private NioEventLoop eventLoop;
    private Object result;
    private Throwable cause;
    private List<ChannelListener> listeners;
    private boolean notified;

    public ChannelFuture(Channel channel) {
        this.channel = channel;
        this.eventLoop = channel.pipeline().eventLoop();
    }

    private void notifyLateListener(final ChannelListener listener) {
        // Only a completed future calls a late listener.
        if (!isDone()) {
            return;
        }
        if (eventLoop.inEventLoop()) {
            listener.onComplete(this);
        } else {
            Utils.executeIn(eventLoop, new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(ChannelFuture.this);
                }
            });
        }
    }

    private void notifyListeners() {
        if (eventLoop.inEventLoop()) {
            notifyListeners0();
        } else {
            Utils.executeIn(eventLoop, new Runnable() {
                @Override
                public void run() {
                    notifyListeners0();
                }
            });
        }
    }

    private void notifyListeners0() {
        final List<ChannelListener> listeners;
        synchronized (this) {
            notified = true;
            if (this.listeners == null) {
                return;
            }
            // The list is copied under the lock and iterated outside it. A listener may therefore
            // add or remove listeners during its callback without disturbing this loop.
            listeners = new ArrayList<ChannelListener>(this.listeners);
        }
        for (final ChannelListener listener : listeners) {
            listener.onComplete(this);
        }
    }

    public void addListener(ChannelListener listener) {
        final boolean late;
        synchronized (this) {
            if (listeners == null) {
                listeners = new ArrayList<ChannelListener>();
            }
            // A listener that is already registered is not added again, so it is called at most
            // once per notification.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
            // notified is read inside the same lock that notifyListeners0 uses. A listener added
            // concurrently either lands in that method's copied list or sees late as true, never
            // both and never neither.
            late = notified;
        }
        if (late) {
            notifyLateListener(listener);
        }
    }

    public boolean cancel() {
        // isDone is checked once without the lock as a fast path and again under it. Two
        // concurrent cancels therefore set CANCELED and notify only once.
        if (isDone()) {
            return false;
        }
        synchronized (this) {
            if (isDone()) {
                return false;
            }
            result = CANCELED;
        }
        notifyListeners();
        return true;
    }

    public Channel channel() {
        return channel;
    }

    public boolean isDone() {
        return result != null || cause != null;
    }

    public boolean isSuccess() {
        // A future that is not done yet also counts as successful here, since neither cause nor
        // CANCELED is set. Check isDone first.
        return cause == null && result != CANCELED;
    }

    public void removeListener(ChannelListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void setFailure(Throwable cause) {
        this.cause = cause;
        notifyListeners();
    }

    public void setSuccess(Object result) {
        // Example: setSuccess(null) stores SUCCESS, so isDone and isSuccess both become true.
        // Clearing cause lets a success replace an earlier failure.
        this.result = (result == null ? SUCCESS : result);
        this.cause = null;
        notifyListeners();
    }

    private static final class Result {
        String name;

        Result(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "ChannelFutureResult " + name;
        }
    }
}
