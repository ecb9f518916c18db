/*
 * Groups one ad task's type, its ad data keyed by integer, a retry count, the listener and the
 * request config as public fields.
 */
package com.quavolix.adsdk.model;

import com.quavolix.adsdk.OnAdListener;

import java.util.HashMap;
import java.util.List;

public class TaskModel {
	public int taskType;
	public HashMap<Integer, List<ADModel>> adModels;//广告数据
	public int retryCount;
	public OnAdListener listener;
	public ADRequestConfig config;

}
