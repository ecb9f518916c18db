/*
 * Adapts a MountainCall to the Call interface that API proxies return. execute runs the request on
 * the calling thread. enqueue runs the same execute on a background thread and reports the outcome
 * on the main thread.
 */
package com.oblatia.sdk.common.http.mountain;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The call of an API method: its request, run now or in the background.
 */
class ApiCall<T> implements Call<T> {

    private final MountainCall<T> call;

    ApiCall(RequestBuilder builder, Type resultType) {
        this.call = new MountainCall<T>(builder, resultType);
    }

    @Override
    public Response<T> execute() throws IOException {
        return call.perform();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        // Work goes to the app's maker if one is set, else to Mountain's own pool; either way the
        // callback is posted to the main thread.
        Mountain.runInBackground("api", new Runnable() {
            @Override
            public void run() {
                try {
                    final Response<T> response = execute();
                    Mountain.onMain(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback is allowed; the request still runs and its outcome
                            // is dropped.
                            if (callback != null) {
                                callback.onSuccess(ApiCall.this, response);
                            }
                        }
                    });
                } catch (final Throwable t) {
                    // Any Throwable, errors included, is reported as a failure instead of ending
                    // the background task.
                    Mountain.onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(ApiCall.this, t);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }
}
