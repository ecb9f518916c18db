/*
 * Runs an ITasker's onExcute in the background and hands its result to onFinish, optionally behind
 * a progress dialog. Most entry points first try dispatchToMain, which, when enabled and called
 * from a worker thread, runs the work in place and only posts onFinish; otherwise a TaskForAll is
 * created and executed. TaskForAll passes a TaskData through the registered interceptors at the
 * pre-execute, background, post-execute and cancel stages, and any of them may replace it. The
 * group methods keep per-group soft references so a new task either cancels the previous one or is
 * dropped while it still runs.
 */
package com.oblatia.sdk.common.taskold;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 异步任务工具，任务在后台执行，结果回调到主线程
 */
public class ThreadUtil {

    private static ExecutorService executor;
    private static ExecutorService secondaryExecutor;
    private static final int DEFAULT_THREAD_COUNT = 5;
    //按组保存的任务，同组加入新任务时取消之前的任务
    private static HashMap<String, SoftReference<TaskForAll>> beforeGroupTasks = new HashMap<>();
    /**
     * Used when the caller passes an empty or null group, so all such calls share one group.
     */
    private static String BEFORE_GROUP_KEY = "GroupAutoCancelBefore";
    //按组保存的任务，同组之前的任务未结束时不加入新任务
    private static HashMap<String, SoftReference<TaskForAll>> afterGroupTasks = new HashMap<>();
    /**
     * Default key for the after-group map, used the same way as BEFORE_GROUP_KEY.
     */
    private static String AFTER_GROUP_KEY = "GroupAutoCancelAfter";
    /**
     * Kept in registration order; the intercept methods stop at the first interceptor returning
     * non-null.
     */
    private static List<TaskDialogInterceptor> interceptors = new ArrayList<>();
    /**
     * Off by default; while false, dispatchToMain declines and every call goes through TaskForAll.
     */
    private static boolean enabled = false;
    /**
     * Bound to the main looper, so Runnables posted from any thread run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    //启用时在非主线程直接同步执行任务，并把结果回调到主线程
    private static boolean dispatchToMain(final ITasker tasker) {
        // Returning false tells the caller to fall back to TaskForAll: when disabled, when already
        // on the main thread, or when tasker is null.
        if (!isEnabled()) {
            return false;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread() || tasker == null) {
            return false;
        }
        // Runs synchronously on the calling worker thread; no dialog is shown and no interceptor
        // is consulted. If onExcute throws, onFinish receives null.
        Object result = null;
        try {
            result = tasker.onExcute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        final Object value = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tasker != null) {
                        tasker.onFinish(value);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // True means the work already ran and onFinish is queued, so the caller must not also
        // start a TaskForAll.
        return true;
    }

    /**
     * Maps the inputs to the flag given to SeeyouAsyncTask: dialog with text 2, dialog without
     * text 3, no dialog with text 0, neither 1. The dialog itself depends only on msg and the
     * context, not on this flag.
     */
    private static int getIoFlag(boolean needDialog, String msg) {
        if (needDialog) {
            return !StringUtils.isEmpty(msg) ? 2 : 3;
        }
        return !StringUtils.isEmpty(msg) ? 0 : 1;
    }

    /**
     * The message is empty, so no progress dialog is built even for an Activity context.
     */
    public static void addTask(Context context, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTask", "", 2, context, "", itask).execute(new Void[0]);

    }

    /**
     * Example: needDialog false, msg "Saving" and an Activity context give flag 0, yet a dialog
     * reading "Saving" is still built and shown.
     */
    public static void addTaskIoMsg(Context context, boolean needDialog, String msg, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskIoMsg", msg, getIoFlag(needDialog, msg), context, msg, itask).execute(new Void[0]);
    }

    /**
     * Flag is always 2; a dialog appears only when msg is non-empty and the context is an
     * Activity.
     */
    public static void addTaskMsg(Context context, String msg, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskMsg", msg, 2, context, msg, itask).execute(new Void[0]);
    }

    // The same two calls under the names other parts use.

    public static void addTask(Context context, boolean needDialog, String msg, ITasker itask) {
        addTaskIoMsg(context, needDialog, msg, itask);
    }

    public static void addTaskWithDialog(Context context, boolean needDialog, String msg, ITasker itask) {
        addTaskIoMsg(context, needDialog, msg, itask);
    }

    public static void executeTask(Context context, String msg, ITasker itask) {
        addTaskMsg(context, msg, itask);
    }

    public static void runTask(Context context, ITasker itask) {
        addTask(context, itask);
    }

    public static void runTask(Context context, String msg, ITasker itask) {
        addTaskMsg(context, msg, itask);
    }

    public static void runTask(Context context, boolean needDialog, String msg, ITasker itask) {
        addTaskIoMsg(context, needDialog, msg, itask);
    }

    public static void runTaskWithLoading(Context context, boolean needDialog, String msg, ITasker itask) {
        addTaskIoMsg(context, needDialog, msg, itask);
    }

    public static void addTaskWithProgress(Context context, boolean needDialog, String msg, ITasker itask) {
        addTaskIoMsg(context, needDialog, msg, itask);
    }

    public static void addTaskForActivity(Context context, boolean needDialog, String msg, ITasker itask) {
        addTaskIoMsg(context, needDialog, msg, itask);
    }

    public static void addTaskForLoading(Context context, boolean needDialog, String msg, ITasker itask) {
        addTaskIoMsg(context, needDialog, msg, itask);
    }

    /**
     * Duplicates are not filtered, so adding the same interceptor twice places it in the chain
     * twice.
     */
    public static void addInterceptor(TaskDialogInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<TaskDialogInterceptor>();
        }
        interceptors.add(interceptor);

    }

    /**
     * Unlike its neighbours this is an instance method, so calling it needs a ThreadUtil object.
     */
    @Deprecated
    public void addTaskForActivityMsg(Context context, String msg, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskForActivityMsg", msg, 2, context, msg, itask).execute(new Void[0]);
    }

    @Deprecated
    public static void addTaskForBackgroundNetwork(Context context, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskForBacgroundNetwork", "", 1, context, "", itask).execute(new Void[0]);
    }

    @Deprecated
    public static void addTaskForCalendarIoMsg(Context context, boolean needDialog, String msg, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskForCalendarIoMsg", msg, getIoFlag(needDialog, msg), context, msg, itask).execute(new Void[0]);
    }

    @Deprecated
    public static void addTaskForCommunityIoMsg(Context context, boolean needDialog, String msg, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskForCommunityIoMsg", msg, getIoFlag(needDialog, msg), context, msg, itask).execute(new Void[0]);
    }

    @Deprecated
    public static void addTaskForDynamicIoMsg(Context context, boolean needDialog, String msg, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskForDynamicIoMsg", msg, getIoFlag(needDialog, msg), context, msg, itask).execute(new Void[0]);
    }

    @Deprecated
    public static void addTaskForHomeIoMsg(Context context, boolean needDialog, String msg, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskForHomeIoMsg", msg, getIoFlag(needDialog, msg), context, msg, itask).execute(new Void[0]);
    }

    @Deprecated
    public static void addTaskForIoMsg(Context context, String msg, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskForIOMsg", msg, 2, context, msg, itask).execute(new Void[0]);
    }

    @Deprecated
    public static void addTaskForOtherIoMsg(Context context, boolean needDialog, String msg, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskForOtherIoMsg", msg, getIoFlag(needDialog, msg), context, msg, itask).execute(new Void[0]);
    }

    @Deprecated
    public static void addTaskForTodaySaleIoMsg(Context context, boolean needDialog, String msg, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTaskForTodaySaleIoMsg", msg, getIoFlag(needDialog, msg), context, msg, itask).execute(new Void[0]);
    }

    /**
     * A fixed marker string fills the task's message slot while the dialog text stays empty, so no
     * progress dialog is built.
     */
    public static void addTaskToFrontOfQueue(Context context, ITasker itask) {
        if (dispatchToMain(itask)) {
            return;
        }
        new TaskForAll("addTask", "toFontOfQueue", 2, context, "", itask).execute(new Void[0]);
    }

    /**
     * Allows one running task per group: while the previous task is still referenced and not
     * finished, the new request is dropped and its tasker never runs. A finished predecessor, or
     * one whose soft reference the collector cleared, is replaced. This method skips
     * dispatchToMain, and its task drops onFinish if the Activity is gone.
     */
    public static void addTaskWithAutoCancelAfterGroup(Activity activity, String group, String msg, ITasker tasker) {

        try {
            if (TextUtils.isEmpty(group)) {
                group = AFTER_GROUP_KEY;
            }
            if (afterGroupTasks.get(group) == null) {
                TaskForAll task = new TaskForAll("addTaskWithAutoCancelAfterGroupMsg", msg, 2, activity, true, msg, tasker);
                SoftReference<TaskForAll> softReference = new SoftReference<TaskForAll>(task);
                // The stored task's finished flag turns true only in onPostExecute or onCancelled,
                // which is what later calls check.
                task.execute(new Void[0]);
                afterGroupTasks.put(group, softReference);
            } else {
                SoftReference<TaskForAll> softReference = afterGroupTasks.get(group);
                if (softReference.get() != null) {
                    TaskForAll beforeTask = softReference.get();
                    if (!beforeTask.finished) {
                        return;
                    }
                }
                afterGroupTasks.remove(group);
                TaskForAll task = new TaskForAll("addTaskWithAutoCancelAfterGroupMsg", msg, 2, activity, true, msg, tasker);
                SoftReference<TaskForAll> newSoftReference = new SoftReference<TaskForAll>(task);
                task.execute(new Void[0]);
                afterGroupTasks.put(group, newSoftReference);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps only the newest task per group: a still-referenced earlier task is told to skip its
     * callback and cancelled with interruption, then the new task replaces it. Example: two quick
     * calls for group "search" while the first still runs deliver only the second one's onFinish.
     */
    public static void addTaskWithAutoCancelBeforeGroup(Activity activity, String group, String msg, ITasker tasker) {

        try {
            if (TextUtils.isEmpty(group)) {
                group = BEFORE_GROUP_KEY;
            }
            if (beforeGroupTasks.get(group) == null) {
                TaskForAll task = new TaskForAll("addTaskWithAutoCancelBeforeGroupMsg", msg, 2, activity, true, msg, tasker);
                SoftReference<TaskForAll> softReference = new SoftReference<TaskForAll>(task);
                task.execute(new Void[0]);
                beforeGroupTasks.put(group, softReference);
            } else {
                SoftReference<TaskForAll> softReference = beforeGroupTasks.get(group);
                if (softReference.get() != null) {
                    TaskForAll beforeTask = softReference.get();
                    // Set before cancelling so that, even if this task still reaches
                    // onPostExecute, it returns before onFinish.
                    beforeTask.setSkipCallback(true);
                    beforeTask.cancel(true);
                }
                beforeGroupTasks.remove(group);
                TaskForAll task = new TaskForAll("addTaskWithAutoCancelBeforeGroupMsg", msg, 2, activity, true, msg, tasker);
                SoftReference<TaskForAll> newSoftReference = new SoftReference<TaskForAll>(task);
                task.execute(new Void[0]);
                beforeGroupTasks.put(group, newSoftReference);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When dispatchToMain takes the call, the Activity check does not apply; otherwise onFinish is
     * skipped if the Activity is destroyed, or finishing below API 17, at delivery.
     */
    public static void addTaskWithAutoCancelIfActivityDestroyed(Activity activity, String msg, ITasker tasker) {
        if (dispatchToMain(tasker)) {
            return;
        }
        new TaskForAll("addTaskWithAutoCancelIfActivityDestoryMsg", msg, 2, activity, true, msg, tasker).execute(new Void[0]);
    }


    /**
     * Returns the first non-null TaskData from the interceptors in order, or null when none
     * replaces it; an exception from one interceptor ends the loop and also yields null.
     */
    public static TaskData interceptBackground(TaskData taskData) {
        try {
            for (TaskDialogInterceptor interceptor : interceptors) {
                TaskData data = interceptor.onBackground(taskData);
                if (data != null) {
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same first-non-null rule, for the cancel stage.
     */
    public static TaskData interceptCancel(TaskData taskData) {
        try {
            for (TaskDialogInterceptor interceptor : interceptors) {
                TaskData data = interceptor.onCancel(taskData);
                if (data != null) {
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same rule, for the post-execute stage.
     */
    public static TaskData interceptPostExecute(TaskData taskData) {
        try {
            for (TaskDialogInterceptor interceptor : interceptors) {
                TaskData data = interceptor.onPostExecute2(taskData);
                if (data != null) {
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same rule, for the pre-execute stage.
     */
    public static TaskData interceptPreExecute(TaskData taskData) {

        try {
            for (TaskDialogInterceptor interceptor : interceptors) {
                TaskData data = interceptor.onPreExecute2(taskData);
                if (data != null) {
                    return data;

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * True only when the interceptor was registered; each call removes one occurrence.
     */
    public static boolean removeInterceptor(TaskDialogInterceptor interceptor) {

        try {
            if (interceptors == null) {
                interceptors = new ArrayList<TaskDialogInterceptor>();
            }
            return interceptors.remove(interceptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies to every later call of the entry points that use dispatchToMain.
     */
    public static void setEnabled(boolean enabled) {
        ThreadUtil.enabled = enabled;
    }

    /**
     * Handed to interceptors at each stage; a returned instance replaces the task's copy for later
     * stages.
     */
    public static class TaskData {
        public ProgressDialog progressDialog;

        public String message;

        public Context context;

        /**
         * @return the context
         */
        public Context getContext() {
            return context;
        }

        /**
         * @return the msg
         */
        public String getMessage() {
            return message;
        }

        /**
         * @return the progressDialog
         */
        public ProgressDialog getProgressDialog() {
            return progressDialog;
        }

        /**
         * @param context the context to set
         */
        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * @param msg the msg to set
         */
        public void setMessage(String msg) {
            this.message = msg;
        }

        /**
         * @param progressDialog the progressDialog to set
         */
        public void setProgressDialog(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

    }

    /**
     * Each callback returns null to keep the task's TaskData or a replacement; onBackground is
     * called from doInBackground, the others from onPreExecute, onPostExecute and onCancelled.
     */
    public static abstract class TaskDialogInterceptor {

        public abstract TaskData onBackground(TaskData taskData);

        public abstract TaskData onCancel(TaskData taskData);

        public abstract TaskData onPostExecute2(TaskData taskData);

        public abstract TaskData onPreExecute2(TaskData taskData);
    }

    /**
     * onExcute produces the result and onFinish receives it; if onExcute throws, onFinish gets
     * null.
     */
    public interface ITasker {
        public void onFinish(Object obj);

        /**
         * 子线程里面执行操作
         */
        public Object onExcute();
    }

    /**
     * Carries one ITasker through the SeeyouAsyncTask stages and owns its optional dialog and the
     * TaskData interceptors see.
     */
    private static class TaskForAll extends SeeyouAsyncTask<Void, Void, Object> {
        public ITasker tasker;
        public boolean cancelIfDestroyed;
        public Context context;
        public Activity activity;
        private TaskData taskData;
        /**
         * Suppresses onFinish only; the dialog is still dismissed and finished still set.
         */
        private boolean skipCallback;

        private ProgressDialog progressDialog;

        /**
         * Read by the after-group method; cleared in onPreExecute, set in onPostExecute and
         * onCancelled.
         */
        public boolean finished = false;

        public TaskForAll(String name, String msg, int flag, Context context, boolean cancelIfDestroyed, String defaultMsg, ITasker tasker) {
            this(name, msg, flag, context, defaultMsg, tasker);
            this.cancelIfDestroyed = cancelIfDestroyed;
        }

        /**
         * A dialog is created only for an Activity context with a non-empty defaultMsg; it is
         * configured here but shown in onPreExecute.
         */
        public TaskForAll(String name, String msg, int flag, Context context, String defaultMsg, ITasker tasker) {
            super(name, msg, flag);
            this.tasker = tasker;
            if (context instanceof Activity) {
                this.activity = (Activity) context;
            }
            this.context = context;
            if (!StringUtils.isEmpty(defaultMsg) && this.activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(defaultMsg);
            }
            taskData = new TaskData();
            taskData.setProgressDialog(progressDialog);
            taskData.setMessage(defaultMsg);
            taskData.setContext(this.context);
        }

        /**
         * Dismisses the dialog and marks the task finished so its group accepts a new task;
         * onFinish is not called here.
         */
        @Override
        protected void onCancelled() {
            try {
                super.onCancelled();
                TaskData interceptData = interceptCancel(taskData);
                if (interceptData != null) {
                    taskData = interceptData;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finished = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                super.onPostExecute(result);
                // Set before interceptors and the callback, so an exception later in this method
                // still frees the group.
                finished = true;
                TaskData interceptData = interceptPostExecute(taskData);
                if (interceptData != null) {
                    taskData = interceptData;
                }

                // Only the field's dialog is dismissed; onPreExecute is the one stage that copies
                // an interceptor's dialog into the field.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (getSkipCallback()) {
                    return;
                }
                // Activity.isDestroyed exists from API 17; older versions use isFinishing. Either
                // check matters only with cancelIfDestroyed.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (activity != null && activity.isDestroyed()) {
                        if (cancelIfDestroyed) {
                            return;
                        }
                    }
                } else {
                    if (activity != null && activity.isFinishing()) {
                        if (cancelIfDestroyed) {
                            return;
                        }
                    }
                }

                // A null tasker throws here and the exception is caught, so nothing is delivered.
                tasker.onFinish(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                finished = false;
                TaskData interceptData = interceptPreExecute(taskData);
                if (interceptData != null) {
                    taskData = interceptData;
                }

                // An interceptor's dialog replaces the constructor's one, so it is the one shown
                // and later dismissed.
                if (interceptData != null && interceptData.getProgressDialog() != null) {
                    progressDialog = interceptData.getProgressDialog();
                }
                // Uses the current TaskData's message, so an interceptor that clears it prevents
                // the dialog; the context must also be an Activity.
                if (!StringUtils.isEmpty(taskData.getMessage()) && activity != null) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                // A TaskData replaced here is what the post-execute and cancel interceptors
                // receive.
                TaskData interceptData = interceptBackground(taskData);
                if (interceptData != null) {
                    taskData = interceptData;
                }
                return tasker.onExcute();
            } catch (Exception e) {
                // An exception from onExcute yields null, which onPostExecute still hands to
                // onFinish.
                e.printStackTrace();
            }
            return null;
        }

        public boolean getSkipCallback() {
            return skipCallback;
        }

        public void setSkipCallback(boolean skipCallback) {
            this.skipCallback = skipCallback;
        }
    }


}
