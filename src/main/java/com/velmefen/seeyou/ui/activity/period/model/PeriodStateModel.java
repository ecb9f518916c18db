/*
 * Holds the period status shown for a day: a state code, an optional newer state code, three
 * display strings, the day within the period, cycle lengths and two flags. periodNewState uses
 * -100 to mean unset, and its getter then reports periodState instead, so callers always get a
 * usable code. setModelValue copies another model's fields onto this one, but it does not copy
 * todayState or fertilePeriod.
 */
package com.velmefen.seeyou.ui.activity.period.model;

import java.io.Serializable;

public class PeriodStateModel implements Serializable {
	//月经状态
	private int periodState = -2;
	
	//new 月经状态, -100 表示未设置
	private int periodNewState = -100;
	
	private String mainTxt;
	private String subTxt;
	private String todayTxt;
	//今天的状态
	private int todayState;
	
	//月经第几天
	private int period_day;
	//月经周期
	private int period_all_day;
	
	private int period_all_day_net;
	private int period_day_summary;
	
	//是否在周期之外
	private boolean isOutPeriodCircle = false;
	/**
	 * The base setModelValue does not copy this flag; the subclass override does.
	 */
	private boolean fertilePeriod = false;
	
	/**
	 * The numeric fields keep their defaults: periodState -2, periodNewState unset, the other
	 * numbers 0, and both flags false.
	 */
	public PeriodStateModel(String mainTxt, String subTxt, String todayTxt) {
		this.mainTxt = mainTxt;
		this.subTxt = subTxt;
		this.todayTxt = todayTxt;
	}
	

	public String getMainTxt() {
		return mainTxt;
	}
	public int getPeriodNewState() {
		// With periodNewState still -100 and periodState 5, this returns 5; after
		// setPeriodNewState(7) it returns 7, and setting -100 again brings back the fallback.
		return periodNewState == -100 ? periodState : periodNewState;
	}
	public int getPeriodState() {
		return periodState;
	}
	public int getPeriod_all_day() {
		return period_all_day;
	}
	
	public int getPeriod_all_day_net() {
		return period_all_day_net;
	}
	
	public int getPeriod_day() {
		return period_day;
	}
	
	public int getPeriod_day_summary() {
		return period_day_summary;
	}
	
	public String getSubTxt() {
		return subTxt;
	}
	
	public int getTodayState() {
		return todayState;
	}

	public String getTodayTxt() {
		return todayTxt;
	}
	
	/**
	 * 是否在周期内的一个易孕期
	 * @return
	 */
	public boolean isFertilePeriod() {
		return fertilePeriod;
	}

	public boolean isOutPeriodCircle() {
		return isOutPeriodCircle;
	}

	/**
	 * 是否在周期内的一个易孕期
	 */
	public void setFertilePeriod(boolean fertilePeriod) {
		this.fertilePeriod = fertilePeriod;
	}

	public void setMainTxt(String mainTxt) {
		this.mainTxt = mainTxt;
	}


	/**
	 * 把传过来的值，转移到自身.
	 * @param set
	 */
	public void setModelValue(PeriodStateModel set) {
		// A null source leaves every field as it was.
		if (set == null) {
			return;
		}
		
		setPeriodState(set.getPeriodState());
		// The getter returns the resolved value, so an unset new state in the source arrives here
		// as the source's periodState, and this object then counts it as set.
		setPeriodNewState(set.getPeriodNewState());
		setMainTxt(set.getMainTxt());
		setSubTxt(set.getSubTxt());
		setOutPeriodCircle(set.isOutPeriodCircle());
		setTodayTxt(set.getTodayTxt());
		setPeriod_day(set.getPeriod_day());
		setPeriod_all_day(set.getPeriod_all_day());
		setPeriod_all_day_net(set.getPeriod_all_day_net());
		setPeriod_day_summary(set.getPeriod_day_summary());
	}
	
	
	/**
	 * 是否在周期之外。
	 * @param isOutPeriodCircle
	 */
	public void setOutPeriodCircle(boolean isOutPeriodCircle) {
		this.isOutPeriodCircle = isOutPeriodCircle;
	}
	
	public void setPeriodNewState(int newSatus) {
		this.periodNewState = newSatus;
	}
	
	public void setPeriodState(int periodState) {
		this.periodState = periodState;
	}
	
	public void setPeriod_all_day(int period_all_day) {
		this.period_all_day = period_all_day;
	}
	
	public void setPeriod_all_day_net(int period_all_day_net) {
		this.period_all_day_net = period_all_day_net;
	}
	
	public void setPeriod_day(int period_day) {
		this.period_day = period_day;
	}
	
	public void setPeriod_day_summary(int s) {
		this.period_day_summary = s;
	}
	
	public void setSubTxt(String subTxt) {
		this.subTxt = subTxt;
	}
	public void setTodayState(int todayState) {
		this.todayState = todayState;
	}
	public void setTodayTxt(String todayTxt) {
		this.todayTxt = todayTxt;
	}

}
