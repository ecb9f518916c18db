/*
 * Extends the period state with postpartum data: a stage code, the days since delivery, how long
 * after delivery the period returned, and display text. The getters for its own text fields turn
 * null into an empty string, which the inherited text getters do not. setModelValue refreshes the
 * inherited period fields from another model and leaves the postpartum fields alone, so one
 * instance keeps its postpartum data through period updates.
 */
package com.velmefen.seeyou.ui.activity.period.model;

import java.io.Serializable;

public class LamaPeriodStateModel extends PeriodStateModel implements Serializable {
	/*
	 * 产后月经没有回潮 1
	 * 产后月经恢复 2
	 * 产后1年以上 3
	 */
	public static final int POSTPARTUM_MENSTRUATION_DOES_NOT_RETURN = 1;
	public static final int POSTPARTUM_MENSTRUATION_RECOVERY = 2;
	public static final int MORE_THAN_1_YEAR_AFTER_DELIVERY = 3;
	
	// 内容
	private String content;
	
	//产后天数
	private int postpartumDay;
	//生完多久来大姨妈
	private int postpartumComePeriodDay;
	
	/**
	 * Holds one of the three stage constants above; the setter does not check the range, and a new
	 * object starts at 0, which matches none of them.
	 */
	private int lamaPeriodState;
	
	
	//宝宝拼接的文本
	private String postpartumSplicingTxt;
	private String postpartumTxt;
	
	
	/**
	 * Only the three text fields are set here; the postpartum numbers start at 0 and their texts
	 * at null until set.
	 */
	public LamaPeriodStateModel(String mainTxt, String subTxt, String todayTxt) {
		super(mainTxt, subTxt, todayTxt);
	}

	public String getContent() {
		return content == null ? "" : content;
	}
	
	public int getLamaPeriodState() {
		return lamaPeriodState;
	}

	public int getPostpartumComePeriodDay() {
		return postpartumComePeriodDay;
	}

	public int getPostpartumDay() {
		return postpartumDay;
	}

	public String getPostpartumSplicingTxt() {
		return postpartumSplicingTxt == null ? "" : postpartumSplicingTxt;
	}

	public String getPostpartumTxt() {
		return postpartumTxt == null ? "" : postpartumTxt;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLamaPeriodState(int lamaPeriodState) {
		this.lamaPeriodState = lamaPeriodState;
	}

	/**
	 * 把传过来的值，转移到自身.
	 */
	@Override
	public void setModelValue(PeriodStateModel model) {
		
		// A null model leaves this object untouched. This override replaces the base copy:
		// fertilePeriod is copied as well, and todayState and the postpartum fields keep their own
		// values.
		if (model == null) {
			return;
		}
		
		setPeriodState(model.getPeriodState());
		setPeriodNewState(model.getPeriodNewState());
		setMainTxt(model.getMainTxt());
		setSubTxt(model.getSubTxt());
		setOutPeriodCircle(model.isOutPeriodCircle());
		setTodayTxt(model.getTodayTxt());
		setPeriod_day(model.getPeriod_day());
		setPeriod_all_day(model.getPeriod_all_day());
		setPeriod_all_day_net(model.getPeriod_all_day_net());
		setPeriod_day_summary(model.getPeriod_day_summary());
		setFertilePeriod(model.isFertilePeriod());
	}

	/**
	 * 生完多久来大姨妈
	 * @param postpartumComePeriodDay
	 */
	public void setPostpartumComePeriodDay(int postpartumComePeriodDay) {
		this.postpartumComePeriodDay = postpartumComePeriodDay;
	}

	public void setPostpartumDay(int postpartumDay) {
		this.postpartumDay = postpartumDay;
	}
	
	public void setPostpartumSplicingTxt(String postpartumSplicingTxt) {
		this.postpartumSplicingTxt = postpartumSplicingTxt;
	}

	public void setPostpartumTxt(String postpartumTxt) {
		this.postpartumTxt = postpartumTxt;
	}
	
}
