/*
 * Coin and sign-in summary: balance, sign-in counts, daily and extra bonus coins, and lists of
 * products and activities.
 */
package com.oblatia.youzijie.user.data;

import java.util.List;

public class UsersCoinDO {

	public int user_currency;
	/**
	 * 正常签到柚币
	 */
	public int normal_check_coin;
	public int continuous;
	/**
	 * 连续签到次数
	 */
	public int continuous_check;
	/**
	 * 第N天签到的额外赠送币数
	 */
	public List<Integer> earn_coin;
	/**
	 * 签到的额外赠送币数
	 */
	public int extra_coin;
	/**
	 * 用户实际连续签到次数
	 */
	public int real_continuous;
	public List<ProductDO> product;
	public List<ActivityDO> activity;

	/**
	 * A non-static inner class, so creating one directly in Java needs an enclosing UsersCoinDO
	 * instance.
	 */
	public class ActivityDO {


		public int type;
		public String images;
		public String url;
		public int id;
		public String short_title;
		public String title;
		public int topic_id;
	}
}
