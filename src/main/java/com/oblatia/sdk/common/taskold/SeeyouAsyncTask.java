/*
 * Builds one FutureTask in the constructor whose call runs doInBackground on the stored params.
 * execute stores the params, runs onPreExecute on the calling thread and passes this task to
 * TaskManager. When the future finishes, fails or is cancelled, its done hook posts either
 * onPostExecute or onCancelled to the main thread. cancel, done and publishProgress all share the
 * cancelled flag.
 */
package com.oblatia.sdk.common.taskold;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Background work in the manner of AsyncTask, run on the old task manager's pools: onPreExecute
 * on the calling thread, doInBackground on a pool thread, then onPostExecute (or onCancelled) and
 * progress updates on the main thread. The name picks the pool; the message and flag travel with
 * the task for its callers.
 */
public abstract class SeeyouAsyncTask<Params, Progress, Result> {

    /**
     * Posts to the main looper and is shared by every task.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String taskName;
    private final String message;
    private final int flag;
    /**
     * Volatile because cancel may set it on one thread while done and publishProgress read it on a
     * pool thread.
     */
    private volatile boolean cancelled;
    private Params[] params;
    private final FutureTask<Result> futureTask;

    public SeeyouAsyncTask(String taskName, String message, int flag) {
        this.taskName = taskName;
        this.message = message;
        this.flag = flag;
        this.futureTask = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                boolean ok = false;
                try {
                    // done runs only after the future has completed, so get returns at once.
                    result = get();
                    ok = true;
                } catch (CancellationException | InterruptedException e) {
                    ok = false;
                } catch (ExecutionException e) {
                    com.oblatia.sdk.core.LogUtils.error(taskName, e.getCause() == null ? e : e.getCause());
                }
                final Result finalResult = result;
                // A result is delivered only when the work finished normally and cancel was not
                // called. A cancel that arrives after doInBackground returned still leads to
                // onCancelled if it sets the flag before this line reads it.
                final boolean delivered = ok && !cancelled;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delivered) {
                            onPostExecute(finalResult);
                        } else {
                            onCancelled();
                        }
                    }
                });
            }
        };
    }

    public String getTaskName() {
        return taskName;
    }

    public String getMessage() {
        return message;
    }

    public int getFlag() {
        return flag;
    }

    public FutureTask<Result> getFutureTask() {
        return futureTask;
    }

    @SafeVarargs
    public final SeeyouAsyncTask<Params, Progress, Result> execute(Params... params) {
        this.params = params;
        // onPreExecute runs synchronously, before the task is queued, so it can prepare state that
        // doInBackground reads.
        onPreExecute();
        TaskManager.getInstance().execute(this);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so done already sees it when the
        // cancellation triggers it.
        cancelled = true;
        return futureTask.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Progress published after cancel is dropped, but updates already posted still run.
        if (!cancelled) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }
}
