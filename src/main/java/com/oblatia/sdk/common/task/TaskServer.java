/*
 * Groups CmpTask objects by group key and runs them on a TaskPoolExecutor. Changes to group lists
 * during submit and finish handling are driven by messages on one HandlerThread. enqueue posts
 * MSG_SUBMIT; the handler thread normalises the task, inserts it into its group's list by
 * priority, and either submits it or marks it waiting, depending on serial rules and pool
 * capacity. Executor callbacks and cancelTask post MSG_FINISH, whose handling drops finished or
 * cancelled holders and empty groups, then submits at most one ready task per group. Status values
 * used here are 1 waiting, 2 submitted, 3 running, 4 finished and 5 cancelled, and caller
 * callbacks are posted to the main looper.
 */
package com.oblatia.sdk.common.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.oblatia.sdk.common.task.priority.GroupHolder;
import com.oblatia.sdk.common.task.priority.TaskHolder;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * TaskServer task管理服务
 * 
 *
 */
public class TaskServer {

	protected static final String TAG = "TaskServer";

	/**
	 * 任务提交事件码
	 */
	public static final int MSG_SUBMIT = 0;
	/**
	 * 任务完成事件码
	 */
	public static final int MSG_FINISH = 1;

	/**
	 * ui变更事件码
	 */
	public static final int MSG_UI_CHANGE = 2;

	/**
	 * 当前任务ID计数器
	 */
	protected static AtomicInteger taskIdCounter = new AtomicInteger(1);

	/**
	 * 最大线程池大小
	 */
	protected final int maxPoolSize;

	/**
	 * 线程池执行器
	 */
	protected TaskPoolExecutor executor;

	/**
	 * 任务执行生命周期的handler
	 */
	protected Handler workHandler;

	/**
	 * 主线程handler
	 */
	protected Handler mainHandler;

	/**
	 * 执行回调
	 */
	protected ExecuteCallback executeCallback = new ExecuteCallback() {

		@Override
		public void onDone(CmpTask future) {

		}

		@Override
		public void onStart(CmpTask future) {
			// Status 3 marks the task as running, which both canExecute and canSubmitAt treat as
			// blocking for serial tasks.
			future.setStatus(3);
		}

		@Override
		public void onFailed(CmpTask future) {
			// Failure and success both end at status 4 so removeFinishedGroups drops the holder;
			// only the arg1 flag sent by sendFinish tells them apart.
			future.setStatus(4);
			sendFinish(future, false);
		}

		@Override
		public void onSuccess(CmpTask future) {
			future.setStatus(4);
			sendFinish(future, true);
		}
	};

	/**
	 * 任务分组Map
	 */
	protected ConcurrentHashMap<String, GroupHolder> groupMap = new ConcurrentHashMap<String, GroupHolder>();

	/**
	 * initHandlers runs first so workHandler exists before the executor is built, and
	 * executeCallback is already set because field initializers run before this body. maxPoolSize
	 * is the same bound given to the executor and is what hasCapacity compares the active count
	 * against.
	 */
	public TaskServer(int corePoolSize, int maxPoolSize, long keepAliveTime,
			TimeUnit timeUnit, BlockingQueue<Runnable> blockingQueue,
			ThreadFactory factory, RejectedExecutionHandler handler) {
		initHandlers();
		executor = new TaskPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, blockingQueue, factory, handler,
				executeCallback);
		this.maxPoolSize = maxPoolSize;
	}

	/**
	 * 执行成功后，移除完成和取消的任务，不在自动保存取消的任务
	 */
	private void removeFinishedGroups() {
		if (groupMap == null) {
			return;
		}
		// 删除分组空和取消的任务
		List<TaskHolder> tmpDelete = new ArrayList<>();
		Set<String> keySet = groupMap.keySet();
		List<String> tmpKeys = new ArrayList<>();
		for (String key : keySet) {
			GroupHolder groupHolder = groupMap.get(key);
			List<TaskHolder> taskList = getGroupTasks(key);
			// A group with no list or an empty list is queued for removal without scanning it.
			if (taskList == null || taskList.isEmpty()) {
				tmpKeys.add(key);
				continue;
			}

			// 找出各分组中执行完成的任务
			for (TaskHolder holder : taskList) {
				// Status 4 (finished) and 5 (cancelled) holders are collected; tmpDelete is
				// cleared after each group so removals stay per group.
				if (holder.task.getStatus() == 4
						|| holder.task.getStatus() == 5) {
					tmpDelete.add(holder);
					LogUtils.i(TAG,
							"find can remove task " + holder.task.getTaskId()
									+ " status " + holder.task.getStatus());
				}
			}

			// 更新任务列表
			taskList.removeAll(tmpDelete);
			tmpDelete.clear();
			//重新计算优先级
			groupHolder.priority=getGroupPriority(groupHolder);
			// 任务列表为空，删除分组
			if (taskList.isEmpty()) {
				tmpKeys.add(key);
			}
		}

		// Empty groups are removed only after the scan has finished.
		for (String key : tmpKeys) {
			LogUtils.i(TAG, "group task finish ,remove group key :" + key);
			groupMap.remove(key);
		}
	}

	/**
	 * Walks groups in GroupHolder's sort order and submits the first holder in each group that
	 * canSubmitAt accepts, passing the holder's list position as index. Example: a group [A serial
	 * and running, B waiting] submits nothing, since B sits behind a running serial task.
	 */
	private void scheduleReadyTasks() {
		// 按照乐观的优先级提交所有组的任务
		List<String> detachedGroups = sortedGroupKeys(groupMap);
		for (String key : detachedGroups) {
			List<TaskHolder> oldList = getGroupTasks(key);
			int index = 0;
			if (oldList != null && !oldList.isEmpty()) {
				for (TaskHolder holder : oldList) {
					if (holder != null
							&& canSubmitAt(oldList, holder, index)) {
						submitToExecutor(holder.task, holder);
                        // The break limits each pass to one submission per group; later tasks wait
                        // for the next MSG_FINISH.
                        break;
					}
					index++;
				}
			}
		}
	}

	private void submitToExecutor(CmpTask task, TaskHolder holder) {

		// Status 2 is set before submitting, so later scans already see the holder as submitted;
		// the returned future is what cancelTask later cancels.
		holder.task.setStatus(2);
		holder.future = executor.submitTask(task);
	}

	/**
	 * 标准化任务参数，返回是否需要提前返回。
	 */
	private boolean normalizeTask(CmpTask task) {
		if (task == null) {
			return true;
		}

		// A missing id gets an anonymous one from generateTaskId with the default prefix.
		if (StringUtils.isEmpty(task.getTaskId())) {
			task.setTaskId(generateTaskId(null));
		}

		// A missing group key becomes the current time in milliseconds, so key-less tasks
		// normalised in the same millisecond land in one group.
		if (StringUtils.isEmpty(task.getGroupKey())) {
			task.setGroupKey(System.currentTimeMillis() + "");
		}
		return false;
	}




	/**
	 * 把任务标记为等待中
	 */
	private void markWaiting(CmpTask task, TaskHolder holder) {
		// Status 1 is what lets canSubmitAt take the capacity-only path once this holder reaches
		// the head of its group.
		holder.task.setStatus(1);
	}



	/**
	 * 清理组内重复/过时任务，避免出现递归情况
	 *
	 * @param tmpTask
	 *            保留的任务
	 * @param taskList
	 *            组内任务列表
	 */
	private void cancelDuplicates(TaskHolder tmpTask, List<TaskHolder> taskList) {
		// Among holders with tmpTask's id, other than tmpTask itself, those that have a future and
		// are cancelable stay in the list, their future interrupted only if the task is already
		// flagged cancelled; every other match is set to status 5 and removed.
		List<TaskHolder> tmpDelete = new ArrayList<>();
		for (TaskHolder holder : taskList) {
			if (!StringUtils.isEqual(tmpTask.task.getTaskId(), holder.task.getTaskId())) {
                continue;
            }

			if (holder==tmpTask){
				continue;
			}

			//  已提交的可取消任务，取消其执行
			if (holder.future != null && holder.task.isCancelable()) {
				if (holder.task.isCancelled()) {
					LogUtils.i(TAG,"cancel submit ForwardCancelTask "+holder.task.getTaskId());
					holder.future.cancel(true);
				} else {
					LogUtils.i(TAG,"   submit ForwardCancelTask "+holder.task.getTaskId()+" has canceled");
				}
				continue;
			}
			LogUtils.i(TAG, "delete wait ForwardCancelTask " + holder.task.getTaskId());
			// 标记为取消,等待删除
			holder.task.setStatus(5);
			tmpDelete.add(holder);
		}
		if (!tmpDelete.isEmpty()) {
			LogUtils.i(TAG, "tmpDelete size " + tmpDelete.size());
			taskList.removeAll(tmpDelete);
		}
	}

	/**
	 * 判断当前任务是否可执行当前位置
	 *
	 * @param taskList
	 *            组内任务列表
	 * @param tmpTask
	 *            待判断的任务
	 * @param index
	 *            包括该任务前面已完成的任务
	 */
	private boolean canSubmitAt(List<TaskHolder> taskList, TaskHolder tmpTask,
			int index) {
		if (tmpTask == null) {
			return false;
		}
		// With no list to compare against, only pool capacity decides.
		if (taskList == null || taskList.isEmpty()) {
			// 如果该任务是新任务
			return hasCapacity();
		}
		// 已提交、执行中、完成或取消的任务不可再提交
		if (tmpTask.task.getStatus() == 2
				|| tmpTask.task.getStatus() == 3
				|| tmpTask.task.getStatus() == 4
				|| tmpTask.task.getStatus() == 5) {
			return false;
		}

		// 等待中的任务位于组首位时，只需判断容量
		if (tmpTask.task.getStatus() == 1 && index == 0) {
			// A waiting task at the head of its group has nothing ahead of it, so only capacity
			// matters.
			return hasCapacity();
		}

		// Otherwise the task is blocked by any submitted or running serial task earlier in the
		// list (itemIndex < index). Example: [A serial with status 3, B with status 0] at index 1
		// gives false because A sits at 0.
		boolean canSubmit = true;
		int itemIndex = 0;

		for (TaskHolder holder : taskList) {
			LogUtils.i(TAG,
					holder.task.getTaskId() + " status " + holder.task.getStatus() + "  "
							+ holder.task.isSerial());
			// 处于已提交或执行中的任务
			if (holder.task != null
					&& (holder.task.getStatus() == 2 || holder.task.getStatus() == 3)) {
				// 任务执行时需要串行执行的
				// 当前任务的执行优先级在堵塞任务的后面
				if (holder.task.isSerial() && itemIndex < index) {
					canSubmit = false;
					break;
				}
			}
			itemIndex++;
		}
		// Even an unblocked task still needs pool capacity.
		canSubmit = canSubmit && hasCapacity();
		LogUtils.i(TAG, tmpTask.task.getTaskId() + " canSubmit " + canSubmit);
		return canSubmit;
	}

	/**
	 * 提交任务，在worker线程中执行
	 *
	 * @param task 任务
	 */
	private void submit(CmpTask task) {
		// 标准化参数，提前返回。
		if (normalizeTask(task)) {
			return;
		}

		// Runs after normalisation so it compares the final id and group key.
		if (isDuplicate(task)) {
			return;
		}

		// The holder is inserted before canExecute runs, so the serial check scans a list that
		// already contains it.
		TaskHolder holder = new TaskHolder();
		holder.task = task;

		// 插入到指定的组中
		insertIntoGroup(holder, getOrCreateGroup(task));

		// 判断当前任务是否可提交或等待
		if (canExecute(task)) {
			submitToExecutor(task, holder);
		} else {
			markWaiting(task, holder);
		}
	}

	/**
	 * 判断当前任务是否存在，如果存在则跳过
	 */
	private boolean isDuplicate(CmpTask task) {
		// Only execute mode 1 rejects a task whose id already exists in the same group; other
		// modes allow repeats.
		if (task.getExecuteMode()==1){
			// 该模式下同组中已存在同ID的任务，防止重复提交
			TaskHolder tmpOldTaskHolder = findTask(task.getTaskId(), task.getGroupKey());
			if (tmpOldTaskHolder != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 任务分组按优先级排序，返回排序后的分组key
	 */
	private List<String> sortedGroupKeys(Map<String, GroupHolder> groupMap) {
		// Values go into a new list before sorting so the map is untouched; order comes from
		// GroupHolder's natural ordering.
		Collection<GroupHolder> holderList = groupMap.values();
		List<GroupHolder> temp = new ArrayList<GroupHolder>();
		temp.addAll(holderList);

		Collections.sort(temp);

		List<String> keyList = new ArrayList<String>();
		
		for (GroupHolder g : temp) {
			keyList.add(g.groupKey);
		}

		return keyList;
	}

	/**
	 * 生成任务ID
	 *
	 * @param prefix
	 *            前缀
	 * @return 生成的任务ID
	 */
	public static String generateTaskId(String prefix) {
		// With no prefix, ids come out as anonymous-task--1, anonymous-task--2 and so on, since a
		// dash is added after the default prefix's own trailing dash. The counter is static, so
		// numbering is shared by every TaskServer in the process.
		if (StringUtils.isEmpty(prefix)) {
			prefix = "anonymous-task-";
		}
		return prefix + "-" + taskIdCounter.getAndIncrement();
	}

	/**
	 * 获取或创建任务分组
	 */
	private GroupHolder getOrCreateGroup(CmpTask task) {
		// putIfAbsent makes two callers racing on a new key end up with the same holder; the
		// group's starting priority comes from the task that created it.
		GroupHolder groupHolder = groupMap.get(task.getGroupKey());
		if (groupHolder == null) {
			groupHolder = new GroupHolder(task.getGroupKey(), task.getPriority());
			GroupHolder currentHolder = groupMap.putIfAbsent(task.getGroupKey(),
					groupHolder);
			groupHolder = currentHolder == null ? groupHolder : currentHolder;
		}
		return groupHolder;
	}

	/**
	 * 按优先级插入任务到组，高优先级放前面
	 */
	private void insertIntoGroup(TaskHolder holder, GroupHolder groupHolder) {
		// Lower priority values rank higher here: the group's priority drops to the new task's
		// value when that is smaller.
		List<TaskHolder> newList = groupHolder.taskList;// 所有的任务都要进入等待队列
		// 如果是高优先级的任务，需要更新组的优先级
		if ((groupHolder.priority > holder.task.getPriority())) {
			groupHolder.priority = holder.task.getPriority();
		}
		// 按照优先级插入到指定的位置
		int oldIndex = 0;
		// Only holders with status 0, 1 or 5 are compared; submitted, running or finished ones are
		// stepped over. The task goes before the first compared holder it sorts ahead of
		// (compareTo < 0), otherwise at the end. Example: [A running, B waiting] and a new C with
		// C.compareTo(B) < 0 gives index 1, so [A, C, B].
		for (TaskHolder oldHolder : newList) {
			CmpTask cmpFuture = oldHolder.task;
			if (cmpFuture.getStatus() == 0
					|| cmpFuture.getStatus() == 1
					|| cmpFuture.getStatus() == 5) {
				int compare = holder.task.compareTo(oldHolder.task);

				// 比较结果小于0时插入到该位置
				if (compare < 0) {
					// 靠近头部的优先级高
					break;
				}
			}
			oldIndex++;
		}

		if (oldIndex >= newList.size()) {
			newList.add(holder);
		} else {
			newList.add(oldIndex, holder);
		}

	}

	/**
	 * 任务开始执行时调用
	 *
	 * @param task
	 *            任务
	 */
	protected void notifyStart(final CmpTask task) {
		// The callback runs later on the main thread, posted during MSG_SUBMIT handling before
		// submit, not when a pool thread begins the task.
		if (task.getTaskCallback() == null) {
			return;
		}

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				task.getTaskCallback().onStart(task);
			}
		});
	}

	/**
	 * 提交控制
	 *
	 * @param task
	 *            任务
	 */
	public final void enqueue(CmpTask task) {
		// Only posts MSG_SUBMIT; the group work happens later on the handler thread.
		workHandler.sendMessage(workHandler.obtainMessage(MSG_SUBMIT, task));
	}

	/**
	 * 提交控制
	 *
	 * @param task
	 *            任务
	 * @param delayed
	 *            延迟毫秒数
	 */
	public final void enqueueDelayed(CmpTask task, long delayed) {
		// Same as enqueue, but the message is delivered after delayed milliseconds.
		workHandler.sendMessageDelayed(workHandler.obtainMessage(MSG_SUBMIT, task), delayed);
	}

	/**
	 * 返回组内任务中最小的优先级值，组内无任务时返回组的默认优先级
	 */
	public int getGroupPriority(GroupHolder groupHolder) {
		List<TaskHolder> oldList = groupHolder.taskList;
		if (oldList == null || oldList.size() == 0) {
			return groupHolder.priority;
		}

		// Starts from the first task and keeps the smallest value, so priorities 3, 1, 2 give 1.
		int priority = oldList.get(0).task.getPriority();

		// 获取当前任务的优先级
		for (TaskHolder holder : oldList) {
			CmpTask task = holder.task;
			if (task.getPriority() < priority) {
				priority = task.getPriority();
			}
		}

		return priority;
	}



	/**
	 * 取消任务
	 *
	 * @param taskId
	 *            任务ID
	 * @param groupKey
	 *            分组
	 */
	public boolean cancelTask(String taskId, String groupKey) {
		LogUtils.i(TAG, "cancel tsk :" + taskId);
		if (StringUtils.isEmpty(taskId)) {
            return false;
        }

		TaskHolder taskHolder = findTask(taskId, groupKey);

		// 已完成即删除
		if (taskHolder == null) {
			// An id not found in the group counts as already gone and reports success.
			return true;
		}

		CmpTask task = taskHolder.task;
		if (task == null) {
			return false;
		}

		//标记为取消，不可取消的任务直接返回
		// Status 5 is set only after the cancelable check, so a non-cancelable task keeps its
		// status and can still run.
		if (!task.isCancelable()) {
			return false;
		}
		task.setStatus(5);

		// A waiting task not yet submitted is cancelled by its status alone.
		if (taskHolder.future == null) {
			// arg1 0 makes the handler log a failure, then removeFinishedGroups drops this
			// status-5 holder and the next ready task is scheduled.
			workHandler.sendMessage(workHandler.obtainMessage(MSG_FINISH, 0, 0, task));
			return true;
		}

		// 已完成或者已经取消
		if (taskHolder.future.isDone()) {
			// Status 5 is already set, so the next finish pass still removes this holder.
			return false;
		}

		// cancel(false) does not interrupt a running task; if it fails, no finish message is sent.
		if (!taskHolder.future.cancel(false)) {
			return false;
		}

		// 在移除任务成功后，需要调用MSG_FINISH消息再进行一次任务调度
		workHandler.sendMessage(workHandler.obtainMessage(MSG_FINISH, 0, 0,task));
		return true;
	}

	/**
	 * 判断当前任务是否可执行
	 *
	 * @return true 能立即执行 false 该任务应已取消 或者延迟执行
	 */
	protected <T> boolean canExecute(CmpTask task) {
		// 空任务
		if (task == null) {
			return false;
		}

		// 串行判断
		boolean serial = true;

		// Only serial tasks are checked against their group; a non-serial task needs just
		// capacity.
		if (task.isSerial()) {
						// 查找所有分组
			if (groupMap.isEmpty()) {
				LogUtils.i(TAG, "checkCanReady groupMap is empty,true ");
				serial = true;
			} else {
				// 找出所有组任务
				List<TaskHolder> taskList = getGroupTasks(task.getGroupKey());
				if (taskList == null || taskList.isEmpty()) {
					LogUtils.i(TAG, "checkCanReady list is empty,true ");
					serial = true;
				} else {

					// 组内存在已提交或执行中的串行任务时不可执行
					for (TaskHolder holder : taskList) {
						// Any submitted or running serial task in the same group blocks this one
						// regardless of its position, unlike canSubmitAt, which only looks at
						// earlier entries.
						if (holder.task != null&& (holder.task.getStatus() == 2 || holder.task.getStatus() == 3)) {
							if (holder.task.isSerial()) {
								serial = false;
								break;
							}
						}
					}
				}
			}
		}

		// 判断当前的任务数量是否可继续执行
		return serial && hasCapacity();
	}

	/**
	 * group中是否包含某个任务
	 *
	 * @param groupKey
	 *            分组
	 * @param taskId
	 *            任务ID
	 */
	public boolean containsTask(String groupKey, String taskId) {
		// Same id lookup as findTask but returns only a flag; an unknown group gives false.
		GroupHolder groupHolder = groupMap.get(groupKey);
		if (groupHolder != null && groupHolder.taskList != null
				&& !groupHolder.taskList.isEmpty()) {
			for (TaskHolder holder : groupHolder.taskList) {
				if (StringUtils.isEqual(holder.task.getTaskId(), taskId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取当前活动的任务数量
	 */
	public int getActiveCount() {
		return executor.getActiveCount();
	}

	/**
	 * 获取执行中的任务链表
	 *
	 * @param executorKey
	 *            key类型
	 */
	public List<TaskHolder> getGroupTasks(String executorKey) {
		// 执行池为空，返回null
		if (groupMap.get(executorKey) == null) {
			// An unknown key yields null rather than an empty list, so callers check for both.
			return null;
		}

		return groupMap.get(executorKey).taskList;
	}

	public TaskPoolExecutor getExecutor() {
		return executor;
	}

	/**
	 * 获取任务调度handler
	 */
	public Handler getWorkHandler() {
		return workHandler;
	}

	/**
	 * 查询任务.如果在任务组中
	 *
	 * @param taskId
	 *            任务ID
	 * @param groupKey
	 *            分组
	 */
	public TaskHolder findTask(String taskId, String groupKey) {
		// The first holder with a matching id wins; null when the group is missing or empty.
		List<TaskHolder> executeList = getGroupTasks(groupKey);
		if (executeList == null || executeList.isEmpty()) {
            return null;
        }

		for (TaskHolder holder : executeList) {
			if (StringUtils.isEqual(holder.task.getTaskId(), taskId)) {
                return holder;
            }
		}
		return null;
	}

	/**
	 * 初始化Handler
	 */
	protected void initHandlers() {
		// The thread is also the Handler.Callback, so every workHandler message reaches
		// TaskHandlerThread.handleMessage; start() must come first because getLooper() waits on a
		// started thread.
		TaskHandlerThread ht = new TaskHandlerThread("task-handler-thread");
		ht.start();
		workHandler = new Handler(ht.getLooper(), ht);
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 线程池是否还能接收任务
	 */
	protected boolean hasCapacity() {
		// True only while active threads are below maxPoolSize and the work queue has room; with
		// maxPoolSize 4, three active threads and a free slot pass, four active threads fail.
		if ((executor.getActiveCount() < maxPoolSize && executor.getQueue()
				.remainingCapacity() != 0)) {
			return true;
		}
		LogUtils.w(TAG, "executor pool size  max or block queue is full !!!!--------:"+ executor.getActiveCount());
		return false;
	}

	/**
	 * Serialises submit and finish handling on its own looper, so those list changes never run
	 * concurrently with each other.
	 */
	public class TaskHandlerThread extends HandlerThread implements Handler.Callback {

		public TaskHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUBMIT:
				CmpTask task = (CmpTask) msg.obj;
				notifyStart(task);
				// afterTask runs before submit and onTaskSubmitted after it, so subclasses see the
				// task on both sides of joining its group.
				afterTask(task);
				submit(task);
				onTaskSubmitted(task);
				break;
			case MSG_FINISH:
				task = (CmpTask) msg.obj;
				// Only a successful sendFinish sets arg1 to 1; cancellations and timeouts send 0
				// and are logged as failures too.
				if (msg.arg1 == 0) {
					LogUtils.e(TAG, "task exec failed");
				}
				notifyComplete(task);
				// 移除已完成的任务和空分组，再调度等待中的任务
				removeFinishedGroups();
				scheduleReadyTasks();
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	}

	/**
	 * 通知回调，子类可覆写该方法，实现回调
	 */
	protected void notifyComplete(final CmpTask task) {
		// Fires for success, failure, cancellation and timeout alike, since all of them arrive as
		// MSG_FINISH.
		if (task.getTaskCallback() == null) {
			return;
		}

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				task.getTaskCallback().onFinish(task);
			}
		});
	}

	/**
	 * 子类可覆写
	 * @param task 任务
	 */
	protected void onTaskSubmitted(CmpTask task) {

	}

	/**
	 * 子类可覆写
	 * @param task 任务
	 */
	protected void afterTask(CmpTask task) {

	}

	/**
	 * 
	 * ExecuteCallback 执行回调接口
	 * 
	 *
	 */
	public interface ExecuteCallback {
		/**
		 * 异步完成弹回调
		 */
		void onDone(CmpTask task);

		/**
		 * 当成功开始处理时调用
		 */
		void onStart(CmpTask task);

		/**
		 * 当失败时执行
		 * 
		 * @param task 任务
		 */
		void onFailed(CmpTask task);

		/**
		 * 当成功弹回调
		 */
		void onSuccess(CmpTask task);
	}


	/**
	 * executeCallback routes both outcomes through here, with success carried as arg1 1 or 0.
	 */
	public void sendFinish(CmpTask future, boolean success) {
		workHandler.sendMessage(workHandler.obtainMessage(MSG_FINISH,
					success ? 1 : 0, 0, future));
	}

}
