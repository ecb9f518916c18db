/*
 * Blocks a caller until a request's callbacks fire: onResponse or onErrorResponse store the
 * outcome and notifyAll, while get waits on the same monitor and then returns the result or throws
 * the error wrapped in ExecutionException. Pass one instance from newFuture as both listener and
 * error listener, and call setRequest so that cancel and isCancelled can reach the request.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;
import com.oblatia.sdk.common.http.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {

    private T result;

    private VolleyError error;

    /**
     * Set only by onResponse; an error leaves it false, which is why isDone also checks error.
     */
    private boolean done = false;

    private Request<?> request;

    private RequestFuture() {
    }

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<>();
    }

    @Override
    public synchronized void onResponse(final T response) {
        done = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(final VolleyError error) {
        this.error = error;
        notifyAll();
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if(request ==null){
            return false;
        }
        if (!isDone()) {
            request.cancel();
            return true;
        } else {
            return false;
        }
    }

    public void setRequest(Request<?> request){
        this.request = request;
    }
    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return waitForResponse(null);
        } catch (TimeoutException e) {
            // waitForResponse(null) waits with no deadline, so the checked TimeoutException is
            // rethrown as an AssertionError instead of being declared.
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(final long timeout, final TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The conversion truncates: 500 microseconds becomes 0, and a zero or negative value skips
        // waiting and throws TimeoutException unless an outcome is already stored.
        return waitForResponse(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    @Override
    public boolean isCancelled() {
        if(request==null){
            return false;
        }
        if(request.isCanceled()){
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return done || error != null || isCancelled();
    }

    @SuppressWarnings("WaitNotInLoop")
    private synchronized T waitForResponse(final Long timeoutMs)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The error is checked before done, so it wins if both callbacks ran.
        if (error != null) {
            throw new ExecutionException(error);
        }

        if (done) {
            return result;
        }

        // A single wait, not a loop: whatever wakes the thread, the stored state is checked once
        // more and a missing outcome is reported as a timeout.
        if (timeoutMs == null) {
            wait(0);
        } else if (timeoutMs > 0) {
            wait(timeoutMs);
        }

        if (error != null) {
            throw new ExecutionException(error);
        }

        if (!done) {
            throw new TimeoutException();
        }

        return result;
    }
}
