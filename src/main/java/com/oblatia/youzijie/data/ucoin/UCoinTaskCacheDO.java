/*
 * Holds a user's coin total and a task list. getMoney and getUser_currency read the same field,
 * and setMoney and setUser_currency both write it. The two task getters and two task setters all
 * share one list reference, which is stored as passed without copying.
 */
package com.oblatia.youzijie.data.ucoin;

import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.annotation.Transient;

import java.util.List;

public class UCoinTaskCacheDO extends BaseDO {
	public int user_currency;
	@Transient
	public List<UCoinTaskDO> tasks;

	public int getMoney() {
		return user_currency;
	}
	public List<UCoinTaskDO> getTasks() {
		return tasks;
	}

	public List<UCoinTaskDO> getUCoinTasks() {
		return tasks;
	}

	public int getUser_currency() {
		return user_currency;
	}

	public void setMoney(int user_currency) {
		this.user_currency = user_currency;
	}

	public void setTasks(List<UCoinTaskDO> tasks) {
		this.tasks = tasks;
	}

	public void setUCoinTaskDOList(List<UCoinTaskDO> tasks) {
		this.tasks = tasks;
	}

	public void setUser_currency(int user_currency) {
		this.user_currency = user_currency;
	}
}
