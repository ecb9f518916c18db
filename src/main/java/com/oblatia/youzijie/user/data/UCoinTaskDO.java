/*
 * One coin task built on BaseDO: name, award amount, icon, completion count and state, jump URL,
 * and an int holding a database table id. All fields are private, behind plain getters and setters
 * that neither check nor convert values.
 */
package com.oblatia.youzijie.user.data;

import com.oblatia.sdk.common.database.BaseDO;

public class UCoinTaskDO extends BaseDO{
	private String name; //柚币任务任务名称

	private int award; //	奖励柚币数

	private String icon;	//	配图

	private int total_times;	//	完成次数

	private int total_completion;	//	完成状态

	private String url;	//	跳转地址

	/**
	 * Held as a plain int rather than an object reference, so it reads 0 until
	 * setCoinTaskCacheDO_id or a field write sets it.
	 */
	private int coinTaskCacheDO_id;	//	数据库表id

	public int getCoinTaskCacheDO_id() {
		return coinTaskCacheDO_id;
	}

	public void setCoinTaskCacheDO_id(int coinTaskCacheDO_id) {
		this.coinTaskCacheDO_id = coinTaskCacheDO_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAward() {
		return award;
	}

	public void setAward(int award) {
		this.award = award;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getTotal_times() {
		return total_times;
	}

	public void setTotal_times(int total_times) {
		this.total_times = total_times;
	}

	public int getTotal_completion() {
		return total_completion;
	}

	public void setTotal_completion(int total_completion) {
		this.total_completion = total_completion;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
