package com.velmefen.seeyou.ui.activity.user.task;

import android.os.AsyncTask;

/**
 * An AsyncTask that runs on the shared thread pool instead of the serial queue, so that account
 * requests do not wait behind one another.
 */
public abstract class AsyncTaskParallel<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
        return executeParallel(params);
    }

    /** The name the account screens start their tasks with; runs like executeParallel. */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> start(Params... params) {
        return executeParallel(params);
    }
}
