/*
 * One statistics stack entry: a source id, an action with a page code and key/value params, and a
 * flag telling popModel whether it may be removed.
 */
package com.oblatia.app.common.otherstatistics;

import java.util.HashMap;

/**
 * 基类model
 *
 */
public class StatisticsModel {

	public static class ActionModel {// 点击入口事件
		/**
		 * 入口类型,参考path-code.conf
		 */
		public String pageCode;
		/**
		 * key-value
		 */
		public HashMap<String, String> params;

		/**
		 * Starts params with the single given pair.
		 */
		public ActionModel(String pageCode, String key, String value) {
			params = new HashMap<String, String>();
			this.pageCode = pageCode;
			params.put(key, value);
		}

		public ActionModel() {
			params = new HashMap<String, String>();
		}
	}

	public ActionModel action;
	public String sourceId = "";
	/**
	 * 可移除,默认能移除
	 */
	public boolean removable = true;

	/**
	 * Starts with an empty action so putParams can write into it before setAction runs.
	 */
	public StatisticsModel(String sId) {
		sourceId = sId;
		action = new ActionModel();
	}
}
