/*
 * Wraps one SeeyouThreadPoolExecutor built from the given settings together with a task name that
 * TaskManager updates before each submit.
 */
package com.oblatia.sdk.common.taskold;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskServer{

    private SeeyouThreadPoolExecutor executor;

	private String taskName;

    public TaskServer(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
    	executor = new SeeyouThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

	public SeeyouThreadPoolExecutor getExecutor() {
		return executor;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * The value returned by the executor's submit is not kept, so results are read through
	 * tmpFutureTask itself.
	 */
	public void submit(FutureTask tmpFutureTask) {
		executor.submit(tmpFutureTask);
	}
}
