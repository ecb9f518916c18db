/*
 * Records completion of operate tasks (type 2) shown in a floating task view. Public entry points
 * move work onto the main thread, then change the task model returned by
 * EcoFlowTaskView.findTodoTask in place: they lower its remaining count, mark it done, play the
 * completion animation and report to the server. cleanCompletedTask later drops finished tasks,
 * and showTaskView and hideTaskView pick the view state from operate_task_status. The only state
 * shared across calls is those model objects and a lazily created main-looper Handler.
 */
package com.quavolix.ecoflowtaskview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quavolix.ecoflowtaskview.model.TaskListModel;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class EcoOperateFlowTaskManager {
    private Handler handler;

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call, and class
     * initialization keeps that single creation thread-safe.
     */
    private static class InstanceHolder {
        final static EcoOperateFlowTaskManager instance = new EcoOperateFlowTaskManager();
    }

    public static EcoOperateFlowTaskManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Created on first use and bound to the main looper, so anything posted through it runs on the
     * UI thread whatever thread the caller is on.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }


    /**
     * 操作任务完成
     */
    public void operatTaskFinishWithBizNo(final String taskKey, final String bizNo, final UcoinTaskFloatView taskFloatView) {
        try {

            // The current activity is only used to pick a log line; when it is null nothing is
            // logged but the task still proceeds.
            Activity activity2 = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            if (activity2 != null) {

                if (taskFloatView != null && taskFloatView.getContext() instanceof Activity) {
                    Activity activity = (Activity) taskFloatView.getContext();
                    LogUtils.print("1YouBiTaskFloatView-operation", "operatTaskFinish :" + activity.getClass().getSimpleName());
                } else {
                    LogUtils.print("2YouBiTaskFloatView-operation", "operatTaskFinish :" + activity2.getClass().getSimpleName());
                }
            }

            // 在主线程中处理任务完成
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // A null bizNo gives an empty map rather than a null one. The map is then passed
                // to operatTaskFinish, which checks the thread again and, already on the main
                // thread, runs directly.
                Map<String, Object> map = new HashMap<>();
                if (bizNo != null) {
                    map.put("out_biz_no", bizNo);
                }
                operatTaskFinish(taskKey, map, taskFloatView);
            } else {
                // From a background thread the map is built inside the posted runnable, so all
                // work happens later on the main thread.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, Object> map = new HashMap<>();
                        if (bizNo != null) {
                            map.put("out_biz_no", bizNo);
                        }
                        operatTaskFinish(taskKey, map, taskFloatView);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 操作任务完成
     */
    public void operatTaskFinish(final String taskKey, final Map<String, Object> params, final UcoinTaskFloatView taskFloatView) {

        try {
            Activity activity2 = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            if (activity2 != null) {
                if (taskFloatView != null && taskFloatView.getContext() instanceof Activity) {
                    Activity activity = (Activity) taskFloatView.getContext();
                    LogUtils.print("3YouBiTaskFloatView-operation", "operatTaskFinish :" + activity.getClass().getSimpleName());
                } else {
                    LogUtils.print("4YouBiTaskFloatView-operation", "operatTaskFinish :" + activity2.getClass().getSimpleName());
                }
            }

            // On the main thread the update runs synchronously. Otherwise it is posted, so the
            // model may not yet be updated when this method returns.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                operationTaskFinish(taskKey, params, taskFloatView);
            } else {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        operationTaskFinish(taskKey, params, taskFloatView);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作任务完成，上报服务端任务完成
     */
    private void operationTaskFinish(String taskKey, Map<String, Object> params, UcoinTaskFloatView taskFloatView) {
        try {
            LogUtils.log("YouBiTaskFloatView-operation", "==操作任务完成===operationTaskFinish->" + taskKey);
            // Unknown keys and tasks whose type is not 2 are ignored silently.
            TaskListModel.BeanTaskModel model = EcoFlowTaskView.getInstance().findTodoTask(taskKey);
            if (model != null && model.type == 2) {
                int remain = model.remain_count;
                LogUtils.log("YouBiTaskFloatView-operation", "==当前是操作任务且任务未完成==剩余次数-->" + remain);
                // Example: with remain_count 3 the count drops to 2, the status becomes 1 and the
                // animation plays. A second call drops it to 1 and still reports, but skips the
                // animation because the status is already 1. Once the count reaches 0, calls
                // neither change nor report anything.
                if (remain > 0) {
                    model.remain_count--;
                    if (model.operate_task_status != 1) {
                        model.operate_task_status = 1;
                        // 完成动画
                        if (taskFloatView != null && taskFloatView.getCurrentTaskType() == 2) {
                            LogUtils.print("YouBiTaskFloatView-operation", "==操作任务完成==展示动画->");
                            // The view is switched to status 20 before the completion animation
                            // starts.
                            taskFloatView.updateTaskStatus(20);
                            taskFloatView.showOperaTaskCompleteAnima();
                        }
                    }
                    LogUtils.log("YouBiTaskFloatView-operation", "==操作任务完成==上报服务端任务完成->" + taskKey);
                    EcoFlowTaskView.getInstance().reportTaskComplete(model, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理任务数据
     */
    public void cleanCompletedTask(String taskKey) {
        TaskListModel.BeanTaskModel model = EcoFlowTaskView.getInstance().findTodoTask(taskKey);
        if (model != null && model.type == 2 && model.operate_task_status == 1) {
            LogUtils.log("YouBiTaskFloatView-operation", "==操作任务完成清理===cleanCompletedTask->");
            if (model.remain_count <= 0) {
                EcoFlowTaskView.getInstance().removeTodoTask(taskKey);
            }
            EcoFlowTaskView.getInstance().removePageTaskFloatKey(taskKey);
        }


    }

    /**
     * 显示任务view
     */
    public void showTaskView(String taskKey, UcoinTaskFloatView taskFloatView) {
        LogUtils.trace("YouBiTaskFloatView-operation", "=====showTaskView->");
        TaskListModel.BeanTaskModel model = EcoFlowTaskView.getInstance().findTodoTask(taskKey);
        // Does nothing unless the view currently shows an operate task. A missing model hides the
        // view. Otherwise the view shows complete or in-progress according to status 1.
        if (taskFloatView != null && taskFloatView.getCurrentTaskType() == 2) {
            LogUtils.i("YouBiTaskFloatView-operation", "=====showTaskView->" + model + "--key-->" + taskKey);
            if (model == null) {
                taskFloatView.hide();
                return;
            }
            if (model.operate_task_status == 1) {
                LogUtils.i("YouBiTaskFloatView-operation", "=====showTaskView->showOperaTaskViewComplete");
                taskFloatView.showOperaTaskViewComplete();
            } else {
                LogUtils.i("YouBiTaskFloatView-operation", "=====showTaskView->showOperaTaskViewDoing");
                taskFloatView.showOperaTaskViewDoing();
            }
        }
    }

    /**
     * 隐藏任务view
     */
    public void hideTaskView(String taskKey, UcoinTaskFloatView taskFloatView) {
        LogUtils.trace("YouBiTaskFloatView-operation", "=====hideTaskView->");
        // Hides only a view showing an operate task; other task types are left visible.
        if (taskFloatView != null && taskFloatView.getCurrentTaskType() == 2) {
            LogUtils.i("YouBiTaskFloatView-operation", "=====hideTaskView----->hide");
            taskFloatView.hide();
            return;
        }
    }
}
