/*
 * Runs work off the main thread and posts results back to it. runOnBackgroundThread starts a fresh
 * HandlerThread for each call, and postToMainThread queues onto a handler bound to the main
 * looper. UMAsyncTask builds on both: execute queues onPreExecute on the main thread and runs
 * doInBackground on a new background thread. It then posts onPostExecute with the result back to
 * the main thread. DialogThread adds a progress dialog that is shown in onPreExecute and closed in
 * onPostExecute.
 */
package com.oblatia.framework.share.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.oblatia.framework.share.sdk.util.SocializeUtils;

//后台异步队列
public class QueuedWork
{
    private static final String threadName = "umengsocial";

    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void runOnBackgroundThread(Runnable runnable)
    {
        // Each call gets its own thread, so separately submitted tasks can run in parallel rather
        // than in one queue.
        final HandlerThread thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(runnable);
        // This is posted after the runnable on the same looper, so the thread quits only once the
        // work has run.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                thread.quit();
            }
        });
    }

    public static void postToMainThread(Runnable runnable)
    {
        mainHandler.post(runnable);
    }

    public static void flush()
    {
    }

    public static void cancel(Runnable runnable)
    {
    }

    /**
     * 异步通讯(耗时操作) UI提示类:ProgressDialog
     */
    public static abstract class DialogThread<T> extends UMAsyncTask
    {
        Dialog dialog = null;

        public DialogThread(Context context)
        {
            // A dialog is set up only for an Activity context with Config.isShowDialog on;
            // otherwise dialog stays null and is passed as null to the show and close helpers.
            if (context instanceof Activity && Config.isShowDialog)
            {
                if (Config.dialog != null)
                {
                    dialog = Config.dialog;
                }
                else
                {
                    dialog = new ProgressDialog(context);
                }
                dialog.setOwnerActivity((Activity) context);

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event)
                    {

                        // Reacts only to the first back press (repeat count 0) by closing the
                        // dialog. It returns false so the event is not consumed and the dialog's
                        // own back handling still runs.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0)
                        {
                            QueuedWork.cancel(workRunnable);
                            SocializeUtils.safeCloseDialog(DialogThread.this.dialog);
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            SocializeUtils.safeCloseDialog(dialog);
        }
    }


    public static abstract class UMAsyncTask<Result>
    {
        protected abstract Result doInBackground();

        protected Runnable workRunnable;

        protected void onPostExecute(Result result)
        {
        }

        protected void onPreExecute()
        {
        }

        /**
         * Marked final so subclasses cannot change this sequence. onPreExecute is queued on the
         * main looper before onPostExecute can be, so it runs first, but nothing makes
         * doInBackground wait for it.
         */
        public final UMAsyncTask<Result> execute()
        {
            workRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // If doInBackground throws, no onPostExecute is posted.
                    final Result result = doInBackground();
                    postToMainThread(new Runnable()
                    {
                        public void run()
                        {
                            onPostExecute(result);
                        }
                    });
                }
            };
            postToMainThread(new Runnable()
            {

                @Override
                public void run()
                {
                    onPreExecute();
                }
            });

            runOnBackgroundThread(workRunnable);
            return this;
        }
    }
}
