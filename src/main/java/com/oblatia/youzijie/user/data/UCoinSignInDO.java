/*
 * Sign-in result: success flag, message, normal, consecutive and extra coin amounts, totals and a
 * status code.
 */
package com.oblatia.youzijie.user.data;

public class UCoinSignInDO {


	public boolean result;
	public String message;

	/**
	 * 正常签到数量
	 */
	public int normal_check_coin;

	public int continuous;

	/**
	 * 连续签到数量
	 */
	public int continuous_check;

	/**
	 * 额外赠送数量
	 */
	public int extra_coin;

	/**
	 * 用户连续签到总次数
	 */
	public int real_continuous;

	/**
	 * 总计柚币数
	 */
	public int total_currency;

	public int coin;
	/**
	 * 状态码
	 */
	public int status_code;
}
