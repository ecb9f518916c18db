package com.quavolix.ecoflowtaskview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.quavolix.ecoflowtaskview.listener.FlowTaskViewListener;
import com.quavolix.ecoflowtaskview.listener.OnFlowViewStatusListener;
import com.quavolix.ecoflowtaskview.model.TaskListModel;
import com.quavolix.ecoflowtaskview.model.TaskReportModel;
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;
import com.quavolix.ecoflowtaskview.time.FlowTaskTimerManager;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.life.AppLifeListener;
import com.oblatia.ecobase.manager.life.AppLifeManger;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecoflowtaskview.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A process-wide singleton that is both the timer's listener, so ticks reach onUpdateTime, and an
 * app lifecycle listener, so ticking stops in the background and resumes in the foreground while
 * keys are running.
 */
public class EcoFlowTaskView implements FlowTaskTimerManager.TimerListener, AppLifeListener {

    private static final String TAG = "EcoFlowTaskView";

    /**
     * Live task entries that ticks change (count_down, remain_count, start_at, task_mode). A
     * successful config load replaces this reference with the response's own list, so any entry
     * built earlier by showOrUpdateTaskView is dropped then.
     */
    private List<TaskListModel.BeanTaskModel> todoTaskList = new ArrayList<>();
    /**
     * Unchanged copies of the loaded configs. advanceTask refills count_down from here between
     * rounds, and resetTask restores a live entry from here.
     */
    private final List<TaskListModel.BeanTaskModel> configTaskList = new ArrayList<>();
    private final List<String> runningTaskKeys = new ArrayList<>();
    private TaskListModel.BeanTaskModel lastCompleteTask;
    /**
     * Created on the first addListener; every notify loop checks it for null and empty and skips
     * null entries.
     */
    private List<FlowTaskViewListener> listeners;
    /**
     * Last UCoinTaskParam shown for each task_key, written by showOrUpdateTaskView;
     * initTaskViewByKey works only for keys present here.
     */
    private final Map<String, UCoinTaskParam> taskParamMap = new HashMap<>();
    /**
     * Soft references to the float views passed to cacheFloatView, so removeWidget can reach views
     * on any page without keeping them from garbage collection. Entries whose view has been
     * collected stay in the list and are skipped.
     */
    private List<SoftReference<UcoinTaskFloatView>> viewRefList = new ArrayList<>();
    /**
     * Set true when the config request succeeds or fails, and false by resetConfig. While false,
     * startTask queues unknown keys instead of ignoring them.
     */
    private boolean configLoaded = false;

    /**
     * Lazy holder idiom: INSTANCE is created when InstanceHolder is first initialised, which the
     * JVM does once.
     */
    public static EcoFlowTaskView getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final EcoFlowTaskView INSTANCE = new EcoFlowTaskView();
    }

    /**
     * Requests the task configs, which is skipped when the user is not logged in, and registers
     * for foreground and background events so running tasks stop ticking in the background.
     */
    public void init() {
        LogUtils.d("YouBiTaskFloatView", "EcoFlowTaskView-init");
        requestTaskConfigs();
        // 添加前后台监听
        AppLifeManger.getInstance().addAppLifeListener(this);
    }

    // ========== Public 方法 ==========

    public UcoinTaskFloatView attachTask(Context context, ViewGroup flContent, UCoinTaskParam param) {
        // Attach path: an existing float view in the container has its position reset, the task's
        // countdown restarts from param, and a completed snapshot for the same key is dropped.
        // Returns null when param is null.
        return showOrUpdateTaskView(context, flContent, param, true, null);
    }

    public UcoinTaskFloatView attachTaskWithListener(Context context, ViewGroup flContent, UCoinTaskParam param,
                                                     OnFlowViewStatusListener showFlowViewInContentStatusListener) {
        // Same as attachTask, but the listener is set on the view and, when non-null, keeps
        // sendTimerGaEvent from sending the timer exposure event.
        return showOrUpdateTaskView(context, flContent, param, true, showFlowViewInContentStatusListener);
    }

    public UcoinTaskFloatView initTaskViewByKey(Context pContext, ViewGroup viewGroup, String taskkey) {
        // Same as initTaskViewByKeyWithListener with no status listener on the view.
        return initTaskViewByKeyWithListener(pContext, viewGroup, taskkey, null);
    }

    public UcoinTaskFloatView initTaskViewByKeyWithListener(Context pContext, ViewGroup viewGroup, String taskkey,
                                                            OnFlowViewStatusListener flowViewStatusListener) {
        // Only keys shown earlier through showOrUpdateTaskView have a param here; any other key
        // returns null at the end.
        if (taskParamMap.containsKey(taskkey)) {
            LogUtils.i("YouBiTaskFloatView", "taskKey方式initTaskFlowView->" + taskkey);
            UCoinTaskParam uCoinTaskParam = taskParamMap.get(taskkey);
            // Map keys are the param's own task_key, so task_key equals taskkey here.
            String task_key = uCoinTaskParam.getTask_key();
            TaskListModel.BeanTaskModel task = findTodoTask(task_key);
            if (task == null) {
                LogUtils.d("YouBiTaskFloatView", "taskKey方式initTaskFlowView--没有找到待做任务->" + taskkey);
                if (getLastCompleteTask() != null && getLastCompleteTask().task_key.equals(taskkey)) {
                    LogUtils.d("YouBiTaskFloatView", "taskKey方式initTaskFlowView--是一个已完成任务->" + taskkey);
                    // 找到了一个已经完成的任务参数--也要添加
                    UcoinTaskFloatView taskView = obtainFloatView(pContext, viewGroup, task_key, false);
                    taskView.setFlowViewStatusListener(flowViewStatusListener);
                    taskView.initAndShow(uCoinTaskParam, uCoinTaskParam.getCount_down());
                    TaskListModel.BeanTaskModel beanTaskModel = new TaskListModel.BeanTaskModel();
                    beanTaskModel.task_id = uCoinTaskParam.getTask_id();
                    beanTaskModel.count_down = uCoinTaskParam.getCount_down();
                    beanTaskModel.remain_count = 1;
                    beanTaskModel.task_key = uCoinTaskParam.getTask_key();
                    beanTaskModel.task_mode = 1;
                    beanTaskModel.type = uCoinTaskParam.getType();
                    notifyTaskViewAttached(task_key, beanTaskModel);
                    cacheFloatView(taskView);
                    return taskView;
                } else {
                    LogUtils.d("YouBiTaskFloatView", "taskKey方式initTaskFlowView--没找到匹配的任务返回null->" + taskkey);
                    return null;
                }
            } else {
                // The key is still pending: with isAttack false the view's position is not reset
                // and the task's current countdown is kept. Example: a task loaded with count_down
                // 30 that has ticked down to 12 shows 12 on the new page.
                UcoinTaskFloatView taskView = showOrUpdateTaskView(pContext, viewGroup, uCoinTaskParam, false, flowViewStatusListener);
                // showOrUpdateTaskView has already cached this view, so the hashCode check in
                // cacheFloatView finds it and adds nothing.
                cacheFloatView(taskView);
                return taskView;
            }
        }
        return null;
    }

    public UcoinTaskFloatView getCacheTaskFloatView(Context pContext, ViewGroup viewGroup,
                                                    UCoinTaskParam uCoinTaskParam, boolean isAttack) {
        // Returns the container's existing float view or a newly added one without initAndShow,
        // listeners or caching; in attach mode an existing view also gets its position reset.
        if (uCoinTaskParam == null) {
            return null;
        }
        LogUtils.i("YouBiTaskFloatView", "getCacheTaskFloatView" + JSON.toJSONString(uCoinTaskParam));
        return obtainFloatView(pContext, viewGroup, uCoinTaskParam.getTask_key(), isAttack);
    }

    private void cacheFloatView(UcoinTaskFloatView taskView) {
        try {
            // An empty list needs no search.
            if (viewRefList.size() == 0) {
                SoftReference softReference = new SoftReference<>(taskView);
                viewRefList.add(softReference);
            } else {
                boolean isContains = false;
                for (SoftReference<UcoinTaskFloatView> softViewRef : viewRefList) {
                    // Entries are matched by the hashCode of the referenced view; references
                    // already cleared are passed over.
                    if (null != softViewRef && null != softViewRef.get() && softViewRef.get().hashCode() == taskView.hashCode()) {
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    SoftReference softReference = new SoftReference<>(taskView);
                    viewRefList.add(softReference);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.d(TAG, "==>addToSoftRefList size:" + viewRefList.size());
        }

    }

    public TaskListModel.BeanTaskModel getLastCompleteTask() {
        return lastCompleteTask;
    }

    /**
     * Listeners already present by equals are not added again; this method and removeListener are
     * synchronized.
     */
    public synchronized void addListener(FlowTaskViewListener flowTaskViewListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(flowTaskViewListener)) {
            listeners.add(flowTaskViewListener);
        }
    }

    public synchronized void removeListener(FlowTaskViewListener flowTaskViewListener) {
        // A null listener or a list not yet created makes this a no-op.
        if (listeners == null || flowTaskViewListener == null) {
            return;
        }
        listeners.remove(flowTaskViewListener);
    }

    public int getTaskMode(String taskKey) {
        TaskListModel.BeanTaskModel task = findTodoTask(taskKey);
        if (task != null) {
            return task.task_mode;
        }
        return 0;
    }

    public void setTaskMode(String taskKey, int taskMode) {
        TaskListModel.BeanTaskModel task = findTodoTask(taskKey);
        if (task != null) {
            task.task_mode = taskMode;
        }
    }

    public void pauseTask(String taskKey) {
        LogUtils.d("YouBiTaskFloatView", "暂停任务taskPause--->" + taskKey);
        if (StringUtils.isEmpty(taskKey)) {
            return;
        }
        TaskListModel.BeanTaskModel task = findTodoTask(taskKey);
        if (task != null) {
            // Only a running key is paused. It leaves runningTaskKeys while its count_down and
            // start_at stay as they are, so a later startTask resumes from the same count and
            // keeps the earlier start_at.
            if (runningTaskKeys.contains(taskKey)) {
                LogUtils.d("YouBiTaskFloatView", "找到进行中任务--准备暂停-->" + taskKey);
                // 如果正在计时，移除任务，做参数回调
                runningTaskKeys.remove(taskKey);
                // When the last running key is removed, this object detaches from the timer;
                // FlowTaskTimerManager itself is not stopped here.
                if (runningTaskKeys.size() == 0) {
                    LogUtils.d("YouBiTaskFloatView", "--计时器关闭--");
                    FlowTaskTimerManager.getInstance().removeListener(this);
                }
                // 需要通知外界
                if (listeners != null && listeners.size() > 0) {
                    for (FlowTaskViewListener flowTaskViewListener : listeners) {
                        if (flowTaskViewListener != null) {
                            // When lastCompleteTask carries the same key, listeners get the
                            // snapshot instead of the live entry.
                            if (lastCompleteTask != null && taskKey.equals(lastCompleteTask.task_key)) {
                                flowTaskViewListener.onTaskPause(task.task_key, lastCompleteTask);
                            } else {
                                flowTaskViewListener.onTaskPause(task.task_key, task);
                            }
                        }
                    }
                }
            }
        } else {
            // 待做列表中没有时，可能是已完成的任务
            if (lastCompleteTask != null && taskKey.equals(lastCompleteTask.task_key)) {
                LogUtils.d("YouBiTaskFloatView", "=====taskStart找到已完成的任务了--回调Pause方法>task_key-->" + taskKey);
                // Nothing is running for a completed key, so only listeners are told, with the
                // snapshot.
                if (listeners != null && listeners.size() > 0) {
                    for (FlowTaskViewListener taskViewListener : listeners) {
                        if (taskViewListener != null) {
                            taskViewListener.onTaskPause(lastCompleteTask.task_key, lastCompleteTask);
                        }
                    }
                }
            }
        }
    }

    public void resetTask(String taskKey) {
        LogUtils.d("YouBiTaskFloatView", "taskReset--->" + taskKey);
        if (StringUtils.isEmpty(taskKey)) {
            return;
        }
        TaskListModel.BeanTaskModel beanTaskModel = findTodoTask(taskKey);
        TaskListModel.BeanTaskModel beanConfigTaskModel = findConfigTask(taskKey);
        // Both a live and a config entry are needed. Copying count_down, remain_count, task_mode
        // and start_at from the config copy starts the task over, while type and
        // operate_task_status are left as they are and runningTaskKeys is not touched.
        if (beanTaskModel != null && beanConfigTaskModel != null) {
            // 重置参数
            beanTaskModel.task_id = beanConfigTaskModel.task_id;
            beanTaskModel.count_down = beanConfigTaskModel.count_down;
            beanTaskModel.task_mode = beanConfigTaskModel.task_mode;
            beanTaskModel.remain_count = beanConfigTaskModel.remain_count;
            beanTaskModel.task_key = beanConfigTaskModel.task_key;
            beanTaskModel.start_at = beanConfigTaskModel.start_at;
        }
    }

    public void startTask(String taskKey) {
        LogUtils.d("YouBiTaskFloatView", "开启任务taskStart--->" + taskKey);
        // Starting needs a logged-in user; requestTaskConfigs uses the same check.
        if (!EcoUserManager.getInstance().isLogin()) {
            LogUtils.d("YouBiTaskFloatView", "====用户未登录不启动任务===");
            return;
        }
        if (StringUtils.isEmpty(taskKey)) {
            return;
        }
        TaskListModel.BeanTaskModel task = findTodoTask(taskKey);
        if (task != null) {
            LogUtils.d("YouBiTaskFloatView", "taskStart找到任务了-->taskid-->" + taskKey);
            // 计时器开启
            LogUtils.d("YouBiTaskFloatView", "--计时器开启--");
            // Once the key is added, the next tick counts this task down.
            addRunningTask(taskKey);
            // start_at is set once per round: a restart after pauseTask keeps the first start
            // time, and advanceTask sets it again when a round ends. Example: started at time t,
            // paused, then started again 60 s later, start_at stays t.
            if (task.start_at == 0) {
                // 任务当前时间
                task.start_at = System.currentTimeMillis();
                LogUtils.d("YouBiTaskFloatView", taskKey + "==任务开启时间--->" + task.start_at);
            }
            // Both calls run on every startTask, even when the key was already running.
            FlowTaskTimerManager.getInstance().start();
            FlowTaskTimerManager.getInstance().addListener(this);
            if (listeners != null && listeners.size() > 0) {
                for (FlowTaskViewListener flowTaskViewListener : listeners) {
                    if (flowTaskViewListener != null) {
                        if (lastCompleteTask != null && taskKey.equals(lastCompleteTask.task_key)) {
                            flowTaskViewListener.onTaskStart(task.task_key, lastCompleteTask);
                        } else {
                            flowTaskViewListener.onTaskStart(task.task_key, task);
                        }
                    }
                }
            }
        } else {
            // 没找到
            LogUtils.d("YouBiTaskFloatView", taskKey + "--没找到任务");
            // Before the first load answers, the key is queued; loadSuccess then stamps start_at
            // and starts the timer, and ticks begin once the loaded list contains the key.
            if (!configLoaded) {
                LogUtils.d("YouBiTaskFloatView", "===配置还没拉取完毕就启动任务了先把任务存起来-->" + taskKey);
                addRunningTask(taskKey);
            } else {
                // Once configs are loaded, an unknown key matters only if it is the completed
                // snapshot; listeners then get onTaskStart, but nothing is added to
                // runningTaskKeys.
                if (lastCompleteTask != null && taskKey.equals(lastCompleteTask.task_key)) {
                    LogUtils.d("YouBiTaskFloatView", "=====taskStart找到已完成的任务了-->task_key-->" + taskKey);
                    if (listeners != null && listeners.size() > 0) {
                        for (FlowTaskViewListener taskViewListener : listeners) {
                            if (taskViewListener != null) {
                                taskViewListener.onTaskStart(lastCompleteTask.task_key, lastCompleteTask);
                            }
                        }
                    }
                }
            }
        }
    }

    public void reportTaskComplete(final TaskListModel.BeanTaskModel beanTaskModel, final Map<String, Object> requestExtra) {
        // Sends a POST with no callback, so neither the result nor a failure is seen here.
        new DataManager().ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpServer.coinServerAddress + "api/member_task/report";
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> taskReportMap = new HashMap<>();
                // The task_id key is present but null unless requestExtra supplies one; tasks is
                // put after requestExtra, so extras cannot replace it.
                taskReportMap.put("task_id", null);
                if (requestExtra != null) {
                    taskReportMap.putAll(requestExtra);
                }
                TaskReportModel taskReportModel = new TaskReportModel();
                // Times are epoch milliseconds sent as strings; end_at is the clock reading when
                // getParamsMap runs.
                taskReportModel.start_at = String.valueOf(beanTaskModel.start_at);
                taskReportModel.end_at = String.valueOf(System.currentTimeMillis());
                taskReportModel.task_id = beanTaskModel.task_id;
                List<TaskReportModel> taskReportJsonList = new ArrayList<>();
                taskReportJsonList.add(taskReportModel);
                taskReportMap.put("tasks", taskReportJsonList);
                return taskReportMap;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, null);
    }

    public void onAllTasksCompleted() {
        LogUtils.d("YouBiTaskFloatView", "=====收到回调用户完成了任务移除所有挂件->");
        clearLastCompleteTask();
        taskParamMap.clear();
        // Listeners receive a model whose only set field is the key "taskHasComplete".
        TaskListModel.BeanTaskModel beanTaskModel = new TaskListModel.BeanTaskModel();
        beanTaskModel.task_key = "taskHasComplete";
        notifyTaskViewAttached(beanTaskModel.task_key, beanTaskModel);
    }

    public void removeWidget(long taskId) {
        try {
            LogUtils.d(TAG, "==>removeWidget taskId:" + taskId);
            // 根据SoftReference list移除相关页面
            for (SoftReference<UcoinTaskFloatView> viewSoftReference : viewRefList) {
                if (viewSoftReference != null) {
                    UcoinTaskFloatView ucoinTaskFloatView = viewSoftReference.get();
                    if (ucoinTaskFloatView != null
                            && ucoinTaskFloatView.getCoinTaskParam() != null
                            && ucoinTaskFloatView.getCoinTaskParam().getTask_id() == taskId) {
                        LogUtils.d(TAG, "==>removeWidget 命中");
                        ucoinTaskFloatView.handleCompletedTask();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.d(TAG, "==>removeWidget taskId:" + taskId);
        }
    }

    public void removePageTaskFloatKey(String key) {
        LogUtils.d("YouBiTaskFloatView-operation", "=====removePageTaskFloatKey->" + key);
        // Afterwards initTaskViewByKey returns null for this key; views already shown are not
        // touched.
        taskParamMap.remove(key);
    }

    public void removeTodoTask(String task_key) {
        LogUtils.d("YouBiTaskFloatView-operation", "=====removeTodoTaskByKey->" + task_key);
        TaskListModel.BeanTaskModel task = findTodoTask(task_key);
        if (task != null) {
            todoTaskList.remove(task);
        }
    }

    public TaskListModel.BeanTaskModel findTodoTask(String taskKey) {
        try {
            // The first matching entry wins. With a non-empty list, a null taskKey throws in the
            // loop, is caught, and yields null.
            if (todoTaskList.size() > 0) {
                for (int i = 0; i < todoTaskList.size(); i++) {
                    if (taskKey.equals(String.valueOf(todoTaskList.get(i).task_key))) {
                        return todoTaskList.get(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // ========== Private 方法 ==========

    private void tickRunningTasks() {
        LogUtils.d("YouBiTaskFloatView", "--------计时器每秒回调------------------");
        try {
            if (runningTaskKeys.size() > 0) {
                for (Iterator<String> iterator = runningTaskKeys.iterator(); iterator.hasNext(); ) {
                    String taskKey = iterator.next();
                    TaskListModel.BeanTaskModel taskInTodoList = findTodoTask(taskKey);
                    if (taskInTodoList != null) {
                        advanceTask(taskInTodoList, iterator);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the rest of this tick and is only logged; the next tick starts
            // over from the first key.
            LogUtils.d("Exception", e);
        }
    }

    private void advanceTask(TaskListModel.BeanTaskModel task, Iterator<String> taskIterator) {
        // Listeners see the value before the decrement, and a round ends when count_down drops
        // below zero, so count_down N takes N+1 ticks. Example: count_down 2 gives onTaskRunning
        // with 2, 1 and 0, and the third tick completes the round.
        int leftTime = task.count_down;
        int remainCount = task.remain_count;
        LogUtils.i("YouBiTaskFloatView", "进行中任务-key-->" + task.task_key + "--id-->" + task.task_id + "--任务时间-->" + leftTime + "--剩余次数-->" + remainCount);
        if (listeners != null && listeners.size() > 0) {
            for (FlowTaskViewListener flowTaskViewListener : listeners) {
                if (flowTaskViewListener != null) {
                    flowTaskViewListener.onTaskRunning(task.task_key, task.count_down, task);
                }
            }
        }
        task.count_down--;
        if (task.count_down < 0) {
            LogUtils.d("YouBiTaskFloatView", "进行中任务完成一次--taskkey-->" + task.task_key + "--id-->" + task.task_id);
            // Only a task marked task_mode 1, which showOrUpdateTaskView sets for the view it
            // shows, is snapshotted, and this happens before remain_count is decremented.
            if (task.task_mode == 1) {
                // 已完成任务缓存到上次任务
                saveLastCompleteTask(task);
            }
            // The report gets its own model with only task_id and start_at, so setting start_at
            // again below cannot change what is sent.
            TaskListModel.BeanTaskModel taskReport = new TaskListModel.BeanTaskModel();
            taskReport.task_id = task.task_id;
            taskReport.start_at = task.start_at;
            // 完成上报
            reportTask(taskReport);
            // The next round starts now. task_mode drops to 0, so later rounds are not snapshotted
            // unless a view sets it to 1 again.
            task.start_at = System.currentTimeMillis();
            task.remain_count--;
            task.task_mode = 0;
            // An intermediate round notifies listeners only when rounds remain.
            if (task.remain_count > 0 && listeners != null && listeners.size() > 0) {
                for (FlowTaskViewListener flowTaskViewListener : listeners) {
                    if (flowTaskViewListener != null) {
                        LogUtils.d("YouBiTaskFloatView", "任务完成onTaskFinished--taskkey-->" + task.task_key + "--remain_count-->" + task.remain_count);
                        flowTaskViewListener.onTaskFinished(task.task_key, task);
                    }
                }
            }

            // Remaining rounds refill count_down from the config copy, or with 0 when there is
            // none, which ends the next round on its first tick. Example: remain_count 3 and a
            // config count_down of 10 leave remain_count 2 and count_down 10 after this round.
            if (task.remain_count > 0) {
                TaskListModel.BeanTaskModel taskModel = findConfigTask(task.task_key);
                if (taskModel != null) {
                    task.count_down = taskModel.count_down;
                } else {
                    task.count_down = 0;
                }
            } else {
                // 移除任务
                LogUtils.d("YouBiTaskFloatView", "任务完成移除任务-taskkey-->" + task.task_key);
                // Last round: the key leaves runningTaskKeys through the iterator.
                taskIterator.remove();
                if (runningTaskKeys.size() == 0) {
                    LogUtils.d("YouBiTaskFloatView", "--进行中任务队列为空停止计时--");
                    FlowTaskTimerManager.getInstance().removeListener(this);
                }
                // On the final round, listeners receive onTaskFinished only here, with
                // remain_count 0.
                if (listeners != null && listeners.size() > 0) {
                    for (FlowTaskViewListener flowTaskViewListener : listeners) {
                        if (flowTaskViewListener != null) {
                            LogUtils.d("YouBiTaskFloatView", "任务完成onTaskFinished--taskkey-->" + task.task_key + "--remain_count-->" + task.remain_count);
                            flowTaskViewListener.onTaskFinished(task.task_key, task);
                        }
                    }
                }
                todoTaskList.remove(task);
                // The param is dropped only when a snapshot exists for a different key; with no
                // snapshot, or one for this key, it stays so the completed view can still be
                // rebuilt by key.
                if (getLastCompleteTask() != null && !getLastCompleteTask().task_key.equals(task.task_key)) {
                    taskParamMap.remove(task.task_key);
                } else {
                    LogUtils.d("YouBiTaskFloatView", "---已完成但是还没有点击消费要保留任务信息----》" + task.task_key);
                }
                LogUtils.d("YouBiTaskFloatView", "任务移除后->todoTaskList.size-->" + todoTaskList.size() + "--runingTaskList.size-->" + runningTaskKeys.size());
            }
        }
    }

    private UcoinTaskFloatView showOrUpdateTaskView(Context pContext, ViewGroup viewGroup,
                                                    UCoinTaskParam uCoinTaskParam,
                                                    boolean isAttack,
                                                    OnFlowViewStatusListener flowViewStatusListener) {
        if (uCoinTaskParam == null) {
            return null;
        }
        LogUtils.i("YouBiTaskFloatView", "-->检查协议下发-->" + JSON.toJSONString(uCoinTaskParam));
        String task_key = uCoinTaskParam.getTask_key();
        UcoinTaskFloatView taskFloatView = obtainFloatView(pContext, viewGroup, task_key, isAttack);
        if (isAttack) {
            // A new attach for the snapshot's key drops the snapshot, so start and pause use the
            // live entry again.
            if (lastCompleteTask != null && lastCompleteTask.task_key.equals(task_key)) {
                clearLastCompleteTask();
            }
        }
        resetTaskModes();
        TaskListModel.BeanTaskModel todoTask = findTodoTask(task_key);
        // 配置中没有此任务时，按下发参数补建一个
        if (todoTask == null) {
            LogUtils.d("YouBiTaskFloatView", "--！！！配置列表没有找到对应任务，当前没进实验组或者配置出错！！！--");
            TaskListModel.BeanTaskModel beanTaskModel = new TaskListModel.BeanTaskModel();
            beanTaskModel.task_id = uCoinTaskParam.getTask_id();
            beanTaskModel.count_down = uCoinTaskParam.getCount_down();
            beanTaskModel.remain_count = 1;
            beanTaskModel.task_key = uCoinTaskParam.getTask_key();
            beanTaskModel.task_mode = 1;
            beanTaskModel.operate_task_status = 0;
            beanTaskModel.type = uCoinTaskParam.getType();
            todoTaskList.add(beanTaskModel);
            taskFloatView.setFlowViewStatusListener(flowViewStatusListener);
            taskFloatView.initAndShow(uCoinTaskParam, beanTaskModel.count_down);
            //发送上报任务启动时间
            sendTimerGaEvent(flowViewStatusListener, uCoinTaskParam);
            notifyTaskViewAttached(task_key, beanTaskModel);
        } else {
            // A type 2 task that is already done keeps its task_mode 0 and operate_task_status 1.
            if (todoTask.type == 2 && todoTask.operate_task_status == 1) {//兼容操作型挂件，完成任务后，再执行初始化，不执行修改参数
                LogUtils.d(TAG, "这个是已完成任务的操作型挂件,又执行了初始化，所以不执行改变参数的动作");
            } else {
                todoTask.task_mode = 1;
                todoTask.operate_task_status = 0;
            }
            taskFloatView.setFlowViewStatusListener(flowViewStatusListener);
            // Attach restarts the countdown from the param and sets start_at to 0 so the next
            // startTask stamps a new start; the view is given 0 as its time argument.
            if (isAttack) {
                // 构造形式挂载按照定义
                todoTask.count_down = uCoinTaskParam.getCount_down();
                todoTask.start_at = 0;
                taskFloatView.initAndShow(uCoinTaskParam, 0);
                //发送上报任务启动时间
                sendTimerGaEvent(flowViewStatusListener, uCoinTaskParam);
            } else {
                // A revisit shows the remaining count_down; for types other than 2 the view is
                // also given the time through onUpdateTime.
                taskFloatView.initAndShow(uCoinTaskParam, todoTask.count_down);
                if (todoTask.type != 2) {//兼容操作型挂件，不需要计总时间
                    taskFloatView.onUpdateTime(todoTask.count_down);
                }
            }
            notifyTaskViewAttached(task_key, todoTask);
        }
        // Recorded after either branch so initTaskViewByKey can rebuild this view on another page.
        taskParamMap.put(task_key, uCoinTaskParam);
        cacheFloatView(taskFloatView);
        return taskFloatView;
    }

    private void sendTimerGaEvent(OnFlowViewStatusListener flowViewStatusListener, UCoinTaskParam uCoinTaskParam) {
        // 只有未传入状态监听时才在这里上报
        if (flowViewStatusListener == null) {
            try {
                // The event is named "timer" and carries the param as JSON under "task" when
                // present; failures are only logged.
                Map<String, Object> map = new HashMap<>();
                if (null != uCoinTaskParam) {
                    map.put("task", JSON.toJSON(uCoinTaskParam));
                }
                EcoGaManager.getInstance().sendExposureEvent("timer", map);
            } catch (Exception e) {
                LogUtils.d("Exception", e);
            }
        }
    }

    private TaskListModel.BeanTaskModel findConfigTask(String taskKey) {
        // Exact match on task_key, first match wins. With a non-empty list, a null taskKey throws
        // NullPointerException here.
        if (configTaskList.size() > 0) {
            for (TaskListModel.BeanTaskModel taskModel : configTaskList) {
                if (taskKey.equals(taskModel.task_key)) {
                    return taskModel;
                }
            }
        }
        return null;
    }

    private UcoinTaskFloatView obtainFloatView(Context pContext, ViewGroup viewGroup, String task_key, boolean isAttack) {
        // Each container holds at most one float view, found by id anywhere in its subtree. A new
        // view is built from QuavolixFramework.getContext(); pContext is not read here.
        View tagView = viewGroup.findViewById(R.id.eco_flowview_obj);
        // The id set below makes this lookup find the same view on the next call for this
        // container.
        if (tagView instanceof UcoinTaskFloatView) {
            LogUtils.i("YouBiTaskFloatView", "-->此页面已初始化过挂件--resetPosition->" + isAttack);
            if (isAttack) {
                ((UcoinTaskFloatView) tagView).resetPosition();
            }
            return (UcoinTaskFloatView) tagView;
        } else {
            LogUtils.i("YouBiTaskFloatView", "-->挂件已加载--resetPosition-->" + isAttack);
            UcoinTaskFloatView taskFloatView = new UcoinTaskFloatView(QuavolixFramework.getContext());
            taskFloatView.setId(R.id.eco_flowview_obj);
            viewGroup.addView(taskFloatView);
            return taskFloatView;
        }
    }

    /**
     * Each listener gets the key and model; null entries are skipped.
     */
    private void notifyTaskViewAttached(String taskKey, TaskListModel.BeanTaskModel task) {
        if (listeners != null && listeners.size() > 0) {
            for (FlowTaskViewListener flowTaskViewListener : listeners) {
                if (flowTaskViewListener != null) {
                    LogUtils.d("YouBiTaskFloatView", "--任务挂件加载-onTaskViewAttached-->" + taskKey);
                    flowTaskViewListener.onTaskViewAttached(taskKey, task);
                }
            }
        }
    }

    /**
     * Completion reports carry no extra parameters.
     */
    private void reportTask(TaskListModel.BeanTaskModel reportTask) {
        reportTaskComplete(reportTask, null);
    }

    /**
     * Called by showOrUpdateTaskView before it marks the shown task.
     */
    private void resetTaskModes() {
        LogUtils.d("YouBiTaskFloatView", "===重置任务task_mode===");
        if (todoTaskList.size() > 0) {
            for (int i = 0; i < todoTaskList.size(); i++) {
                todoTaskList.get(i).task_mode = 0;
            }
        }
    }

    /**
     * Same reset as resetTaskModes without the log line; it always returns null.
     */
    private TaskListModel.BeanTaskModel resetTaskModesSilently() {
        if (todoTaskList.size() > 0) {
            for (int i = 0; i < todoTaskList.size(); i++) {
                todoTaskList.get(i).task_mode = 0;
            }
        }
        return null;
    }

    private void requestTaskConfigs() {
        // Without a login nothing is requested and configLoaded keeps its value.
        if (!EcoUserManager.getInstance().isLogin()) {
            LogUtils.d("YouBiTaskFloatView", "====用户未登录不拉取列表===");
            return;
        }
        // GET with an empty parameter map; the answer arrives in the callback below.
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpServer.coinServerAddress + "api/task/configs";
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new HashMap<>();
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, new ReLoadCallBack<TaskListModel>() {
            @Override
            public void loadSuccess(String ignore, TaskListModel taskListModel) {
                configLoaded = true;
                // A missing or empty list still counts as loaded, but clearData wipes all state,
                // including keys queued before the load.
                if (null == taskListModel || taskListModel.browse_configs.size() == 0) {
                    LogUtils.d("YouBiTaskFloatView", "拉取柚币配置成功--任务列表无数据");
                    clearData();
                    return;
                }
                LogUtils.d("YouBiTaskFloatView", "拉取柚币配置成功-->" + JSON.toJSONString(taskListModel.browse_configs));
                // Copies carry only task_id, count_down, task_mode, remain_count and task_key.
                // configTaskList is emptied first, so findConfigTask sees only this load's entries.
                configTaskList.clear();
                for (TaskListModel.BeanTaskModel copyTask : taskListModel.browse_configs) {
                    TaskListModel.BeanTaskModel beanTaskModel = new TaskListModel.BeanTaskModel();
                    beanTaskModel.task_id = copyTask.task_id;
                    beanTaskModel.count_down = copyTask.count_down;
                    beanTaskModel.task_mode = copyTask.task_mode;
                    beanTaskModel.remain_count = copyTask.remain_count;
                    beanTaskModel.task_key = copyTask.task_key;
                    configTaskList.add(beanTaskModel);
                }
                // The live list is the response's own list, not the copies, so ticks change these
                // objects while configTaskList keeps the loaded values.
                todoTaskList = taskListModel.browse_configs;
                // 用户拉到配置了发现之前有任务启动了
                if (runningTaskKeys.size() > 0) {
                    LogUtils.d("YouBiTaskFloatView", "===拉取配置成功有已开启任务，重新启动任务==");
                    for (String taskKey : runningTaskKeys) {
                        TaskListModel.BeanTaskModel todoTask = findTodoTask(taskKey);
                        if (todoTask != null && todoTask.start_at == 0) {
                            todoTask.start_at = System.currentTimeMillis();
                            LogUtils.d("YouBiTaskFloatView", todoTask.task_key + "==任务开启时间--->" + todoTask.start_at);
                        }
                    }
                    FlowTaskTimerManager.getInstance().start();
                    FlowTaskTimerManager.getInstance().addListener(EcoFlowTaskView.this);
                }
            }

            @Override
            public Class<TaskListModel> getDataClass() {
                return TaskListModel.class;
            }

            @Override
            public void loadFail(int ignore, String code) {
                LogUtils.d("YouBiTaskFloatView", "拉取柚币配置失败-->" + ignore);
                // A failure also counts as loaded, so later startTask calls for unknown keys are
                // ignored instead of queued, and all state is cleared.
                configLoaded = true;
                clearData();
            }
        });
    }

    /**
     * Empties the live list (after a load, that is the response's own list), the config copies,
     * the running keys and the params. lastCompleteTask, listeners and cached views are kept, and
     * the timer listener is not removed, so ticks just find no keys.
     */
    private void clearData() {
        LogUtils.d("YouBiTaskFloatView", "--cleanData--");
        todoTaskList.clear();
        configTaskList.clear();
        runningTaskKeys.clear();
        taskParamMap.clear();
    }

    private void saveLastCompleteTask(TaskListModel.BeanTaskModel task) {
        // A separate object, so later changes to the live entry do not reach it. count_down 0,
        // task_mode 1 and operate_task_status 1 mark it finished; remain_count is the value before
        // this round's decrement. Example: a task finishing its only round is saved with
        // remain_count 1.
        TaskListModel.BeanTaskModel temporObj = new TaskListModel.BeanTaskModel();
        temporObj.task_key = task.task_key;
        temporObj.task_id = task.task_id;
        temporObj.remain_count = task.remain_count;
        temporObj.count_down = 0;
        temporObj.task_mode = 1;
        temporObj.operate_task_status = 1;
        LogUtils.d("YouBiTaskFloatView", "=====保存已完成的还没被用户点击的任务-saveLastCompleteTask->" + temporObj.task_key);
        lastCompleteTask = temporObj;
    }

    private void clearLastCompleteTask() {
        // Called on a new attach of the same key and from onAllTasksCompleted.
        LogUtils.d("YouBiTaskFloatView", "=====清理已完成任务-cleanLastCompleteTask->");
        lastCompleteTask = null;
    }

    private void addRunningTask(String taskKey) {
        // Keeps each key at most once, in the order it was first started.
        if (!runningTaskKeys.contains(taskKey)) {
            runningTaskKeys.add(taskKey);
        }
    }

    // ========== FlowTaskTimerManager.TimerListener 实现 ==========

    @Override
    public void onUpdateTime() {
        // Each timer callback only posts the tick through GlobalHandlerUtils, so tickRunningTasks
        // runs on that handler rather than inside the callback.
        GlobalHandlerUtils.post(() -> tickRunningTasks());
    }

    // ========== AppLifeListener 实现 ==========

    @Override
    public void onBackDesk() {
        LogUtils.d("YouBiTaskFloatView", "-监听到后台了-");
        // Only the timer listener is removed and runningTaskKeys is kept, so counting stops in the
        // background and resumes in onFrontDesk; ticks missed in between are not made up.
        FlowTaskTimerManager.getInstance().removeListener(this);
    }

    @Override
    public void onFrontDesk() {
        LogUtils.d("YouBiTaskFloatView", "-监听到前台了-");
        // The timer is reattached only when some key is running.
        if (runningTaskKeys.size() > 0) {
            FlowTaskTimerManager.getInstance().start();
            FlowTaskTimerManager.getInstance().addListener(this);
        }
    }

    public void resetConfig() {
        LogUtils.d("YouBiTaskFloatView", "--cleanConfig--");
        // Unlike a load failure, this sets configLoaded to false, so startTask queues unknown keys
        // again until the next request answers; lastCompleteTask is kept.
        configLoaded = false;
        clearData();
    }

    public void fetchConfig() {
        LogUtils.d("YouBiTaskFloatView", "--fetchConfig--");
        // Reloads configs under the same login check as init, without registering for lifecycle
        // events again.
        requestTaskConfigs();
    }
}
