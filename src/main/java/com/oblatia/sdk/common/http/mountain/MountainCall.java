/*
 * Runs one built request, either on the caller's thread through execute() or, after enqueue(), on
 * a background thread through run(), which posts the outcome to the main thread as onResponse or
 * onFailure. Both paths go through perform(), which refuses to start once cancel() has set the
 * flag and otherwise hands the builder, the result type and this call to the builder's Mountain.
 * cancel() also cancels the OkHttp call that setRunning last stored.
 */
package com.oblatia.sdk.common.http.mountain;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Runs a built request; the same request serves both the builder's call and the API method call.
 */
class MountainCall<T> implements IQuavolixCall<T>, Runnable {

    private final RequestBuilder builder;
    private final Type resultType;
    /**
     * Volatile because cancel() may run on a different thread from the one performing the request.
     */
    private volatile okhttp3.Call running;
    private volatile boolean canceled;
    private QuavolixCallback<T> callback;

    MountainCall(RequestBuilder builder, Type resultType) {
        this.builder = builder;
        this.resultType = resultType;
    }

    Response<T> perform() throws IOException {
        // A call canceled before it starts fails with an IOException instead of reaching the
        // network; when the call was enqueued, that exception arrives through onFailure.
        if (canceled) {
            throw new IOException("Canceled");
        }
        return builder.getMountain().perform(builder, resultType, this);
    }

    void setRunning(okhttp3.Call call) {
        running = call;
    }

    @Override
    public HttpResult<T> execute() throws IOException {
        Response<T> response = perform();
        // A non-2xx status hands the caller no body or result unless the builder accepts error
        // responses, e.g. a 404 without it gives HttpResult(404, null, null).
        boolean deliverBody = response.isSuccessful() || builder.isAcceptErrorResponse();
        return new HttpResult<T>(response.getCode(), deliverBody ? response.getBody() : null,
                deliverBody ? response.getResult() : null);
    }

    @Override
    public void enqueue(QuavolixCallback<T> callback) {
        this.callback = callback;
        // The callback is stored before the work is queued, so run() finds it when it delivers.
        Mountain.runInBackground(builder.getPath(), this);
    }

    @Override
    public void run() {
        try {
            final HttpResult<T> result = execute();
            Mountain.onMain(new Runnable() {
                @Override
                public void run() {
                    // The null check runs on the main thread at delivery time, so a call enqueued
                    // with a null callback just drops its outcome.
                    if (callback != null) {
                        callback.onResponse(MountainCall.this, result);
                    }
                }
            });
        } catch (final Throwable t) {
            Mountain.onMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(MountainCall.this, t);
                    }
                }
            });
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call = running;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
