/*
 * Describes one coin task with its icon, name, link, award and the counters total_completion and
 * total_times. Each field is private behind a plain getter and setter pair, and the class extends
 * BaseDO like UCoinTaskCacheDO.
 */
package com.oblatia.youzijie.data.ucoin;

import com.oblatia.sdk.common.database.BaseDO;

public class UCoinTaskDO extends BaseDO{
	private String icon;
	private int award;
	private String name;
	private String url;
	private int total_completion;
	/**
	 * An int id named after UCoinTaskCacheDO, which this class only stores and returns.
	 */
	private int coinTaskCacheDO_id;
	private int total_times;

	public int getAward() {
		return award;
	}
	public int getCoinTaskCacheDO_id() {
		return coinTaskCacheDO_id;
	}
	public String getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
	public int getTotal_completion() {
		return total_completion;
	}
	public int getTotal_times() {
		return total_times;
	}
	public String getUrl() {
		return url;
	}
	public void setAward(int award) {
		this.award = award;
	}
	public void setCoinTaskCacheDO_id(int coinTaskCacheDO_id) {
		this.coinTaskCacheDO_id = coinTaskCacheDO_id;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTotal_completion(int total_completion) {
		this.total_completion = total_completion;
	}
	public void setTotal_times(int total_times) {
		this.total_times = total_times;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
