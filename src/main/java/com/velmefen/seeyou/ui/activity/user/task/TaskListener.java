/*
 * Callbacks with empty defaults, so subclasses override only the outcomes they need.
 */
package com.velmefen.seeyou.ui.activity.user.task;

public class TaskListener {

	public void onFail(String errorNo) {
	}

	public void onSuccess(Object data) {
	}
}
