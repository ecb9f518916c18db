/*
 * Runs doInBackground on a handler created for the given name, then posts the result to the shared
 * UI handler, where onPostExecute receives it. Each execute call does these two steps in that
 * order.
 */
package com.qiyukf.unicorn.util;

import android.os.Handler;

import com.qiyukf.basesdk.utils.Handlers;

public abstract class AsyncExecutor<Param, Result> {

    public static final String HTTP_TAG = "Unicorn-HTTP";

    private Handler executorHandler;
    private Handler uiHandler;

    public AsyncExecutor(String name) {
        uiHandler = Handlers.sharedUiHandler();
        executorHandler = Handlers.getInstance().newThreadHandler(name);
    }

    public void execute(final Param... param) {
        executorHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result is held in a final local so that the UI runnable delivers exactly the
                // value computed on the worker side.
                final Result result = doInBackground(param);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    /**
     * The default does nothing, so subclasses that only need background work may skip overriding
     * it.
     */
    protected void onPostExecute(Result result) {
    }

    protected abstract Result doInBackground(Param[] params);

}
