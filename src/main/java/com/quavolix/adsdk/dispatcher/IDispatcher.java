package com.quavolix.adsdk.dispatcher;

import com.quavolix.adsdk.model.TaskModel;

/**
 * Implementations route a task onward; position names the node the task came from.
 */
public interface IDispatcher {
	/**
	 * 任务分发
	 * @param taskModel
	 * @param position 任务来自的节点
	 */
	public void dispatch(TaskModel taskModel,int position);
}
