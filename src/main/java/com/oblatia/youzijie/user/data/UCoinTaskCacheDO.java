/*
 * Cached coin data: the user's balance and a task list. It has two accessor pairs for each field,
 * getMoney/setMoney beside getUser_currency/setUser_currency and getUCoinTasks/setUCoinTaskDOList
 * beside getTasks/setTasks. Both pairs in each case read and write the same field, so a value set
 * under one name is returned under the other.
 */
package com.oblatia.youzijie.user.data;

import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.annotation.Transient;

import java.util.List;

public class UCoinTaskCacheDO extends BaseDO {

	public int user_currency;	//	用户柚币
	/**
	 * The list is set by reference, not copied, so later changes to the caller's list show here.
	 */
	@Transient
	public List<UCoinTaskDO> tasks;

	public int getMoney() {
		return user_currency;
	}

	public void setMoney(int money) {
		this.user_currency = money;
	}

	public List<UCoinTaskDO> getUCoinTasks() {
		return tasks;
	}

	public void setUCoinTaskDOList(List<UCoinTaskDO> coinTaskDOs) {
		this.tasks = coinTaskDOs;
	}

	public int getUser_currency() {
		return user_currency;
	}

	public void setUser_currency(int user_currency) {
		this.user_currency = user_currency;
	}

	public List<UCoinTaskDO> getTasks() {
		return tasks;
	}

	public void setTasks(List<UCoinTaskDO> tasks) {
		this.tasks = tasks;
	}
}
