/*
 * Base for controllers that send work to the shared TaskManager. Every submission carries this
 * controller's uniqueId, so all tasks from one controller share one tag. The requester and
 * protocol hooks return null here; callRequester combines whatever a subclass returns from them to
 * build a service.
 */
package com.oblatia.framework.base;

import com.oblatia.framework.requester.Requester;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.common.task.task.NetworkTask;
import com.oblatia.sdk.common.task.task.TaskBuilder;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

public class FrameworkController {
	/**
	 * Creation time in milliseconds as text; two controllers built in the same millisecond get the
	 * same id.
	 */
	protected final String uniqueId = System.currentTimeMillis() + "";
	protected TaskManager taskManager = TaskManager.getInstance();

	public FrameworkController() {
	}

	public Requester requester() {
		return null;
	}

	public <T> T callRequester(Class<T> clz) {
		return requester().createService(clz, getHttpBizProtocol());
	}

	public HttpBizProtocol getHttpBizProtocol() {
		return null;
	}

	public void submitLocalTask(String name, Runnable work) {
		taskManager.submitLocalNamed(name, uniqueId, work);
	}

	public void submitNetworkTask(String name, HttpRunnable work) {
		taskManager.submitNetwork(name, uniqueId, work);
	}

	/**
	 * Goes to the same local submission as submitLocalTask; only the method name differs.
	 */
	public void submitRequesterTask(String name, Runnable work) {
		taskManager.submitLocalNamed(name, uniqueId, work);
	}

	public void submitSerialNetworkTask(String taskName,HttpRunnable work){
		// Built as a serial network task, then enqueued directly instead of through a submit
		// helper.
		NetworkTask task = new TaskBuilder(uniqueId,taskName,work).setSerial(true).build();
		taskManager.enqueue(task);
	}

	public void submitTask(CmpTask task){
		taskManager.enqueue(task);
	}

	/**
	 * The flag is passed to TaskManager unchanged.
	 */
	public void submitLocalTask(String name, boolean runInCurrentThreadFirstTaskIfItsPriorityIsMax, Runnable work) {
		taskManager.submitLocalWithFlag(name, uniqueId, work, runInCurrentThreadFirstTaskIfItsPriorityIsMax);
	}

	public void submitNetworkTask(String name, boolean runInCurrentThreadFirstTaskIfItsPriorityIsMax, HttpRunnable work) {
		taskManager.submitNetworkWithFlag(name, uniqueId, work, runInCurrentThreadFirstTaskIfItsPriorityIsMax);
	}

	public void submitRequesterTask(String name, boolean runInCurrentThreadFirstTaskIfItsPriorityIsMax, Runnable work) {
		taskManager.submitLocalWithFlag(name, uniqueId, work, runInCurrentThreadFirstTaskIfItsPriorityIsMax);
	}

}
