/*
 * Carries sign-in counters, the coin total, per-day earnings, redeemable products and activity
 * entries in public fields, with no logic of its own.
 */
package com.oblatia.youzijie.data.ucoin;

import com.oblatia.youzijie.data.ProductDO;

import java.util.List;

/**
 * 获取有币兑换商品以及总的有币数量
 */
public class UsersCoinDO {
	/**
	 * 签到连续次数
	 */
	public int continuous;
	/**
	 * 签到总次数
	 */
	public int continuous_check;
	/**
	 * 用户基础币
	 */
	public int normal_check_coin;
	/**
	 * 签到的实际连续次数
	 */
	public int real_continuous;
	/**
	 * 神秘大奖
	 */
	public int extra_coin;
	/**
	 * 用户币总值
	 */
	public int user_currency;
	/**
	 * 用户连续签到1-7天获得的有币数
	 */
	public List<Integer> earn_coin;
	
	public List<ProductDO> product;
	
	public List<ActivityDO> activity;

	/**
	 * A non-static inner class, so creating an ActivityDO in Java code needs an enclosing
	 * UsersCoinDO instance.
	 */
	public class ActivityDO{
		public String short_title;
		public String images;
		public String title;
		public int id;
		public int topic_id;
		public String url;
		/**
		 * activity，topic，url
		 */
		public int type;
	}
}
